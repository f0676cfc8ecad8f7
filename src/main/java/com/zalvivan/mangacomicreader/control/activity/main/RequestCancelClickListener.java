/*
 * Handles the request dialog's cancel button: it empties the activity's current request field and
 * then dismisses the dialog if one has been created.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.content.DialogInterface;

final class RequestCancelClickListener implements DialogInterface.OnClickListener {
    final MainHomeActivity activity;

    RequestCancelClickListener(MainHomeActivity mainHomeActivity) {
        activity = mainHomeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestEditText.setText("");
        // requestDialog stays null until showRequestDialog first runs.
        if (activity.requestDialog != null) {
            activity.requestDialog.dismiss();
        }
    }
}
