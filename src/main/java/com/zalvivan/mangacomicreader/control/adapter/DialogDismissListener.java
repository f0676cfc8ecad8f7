/*
 * Dialog button handler whose onClick just dismisses the dialog, leaving files and database
 * records untouched.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.DialogInterface;

// Button listener for DownloadedAdapter
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    final DownloadedAdapter adapter;

    public DialogDismissListener(DownloadedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
