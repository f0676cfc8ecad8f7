/*
 * Negative-button handler of the remove-from-recent dialog; it closes the dialog and leaves the
 * manga's recent flag unchanged.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.DialogInterface;

final class RecentCancelListener implements DialogInterface.OnClickListener {
    final MangaViewHolder holder;

    RecentCancelListener(MangaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Simply dismiss the dialog
        dialogInterface.dismiss();
    }
}
