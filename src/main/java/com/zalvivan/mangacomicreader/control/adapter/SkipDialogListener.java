/*
 * Skip-button handler of the download delete dialog; it only closes the dialog, so no files or
 * chapter records change.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.DialogInterface;

final class SkipDialogListener implements DialogInterface.OnClickListener {

    final DownloadedViewHolder holder;

    SkipDialogListener(DownloadedViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
