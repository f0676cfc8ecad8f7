/*
 * Handles the send button of MainHomeActivity's request dialog by reading requestEditText and
 * passing its text to sendMangaRequest.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.content.DialogInterface;

final class RequestSendClickListener implements DialogInterface.OnClickListener {
    final MainHomeActivity activity;

    RequestSendClickListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * Sends only when the text has at least two characters; the field is cleared only after a
     * send, and the dialog always closes.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // length() > 1 sends "ab" but not "a" or an empty field. The text is not trimmed, so two
        // spaces also pass.
        if (this.activity.requestEditText.getText().toString().length() > 1) {
            MainHomeActivity.sendMangaRequest(this.activity, this.activity.requestEditText.getText().toString());
            this.activity.requestEditText.setText("");
        }
        if (this.activity.requestDialog != null) {
            this.activity.requestDialog.dismiss();
        }
    }
}
