/*
 * Dialog button handler that closes the dialog without changing any chapter state.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final ListChapFragment fragment;

    DismissDialogListener(ListChapFragment listChapFragment) {
        this.fragment = listChapFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
