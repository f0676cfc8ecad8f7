/*
 * Opens the manga request dialog through the activity's showRequestDialog whenever the view this
 * listener is attached to is clicked.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.view.View;

final class RequestButtonClickListener implements View.OnClickListener {
    final MainHomeActivity activity;

    RequestButtonClickListener(MainHomeActivity mainHomeActivity) {
        activity = mainHomeActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.showRequestDialog();
    }
}
