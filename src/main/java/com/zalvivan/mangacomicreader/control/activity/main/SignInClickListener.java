/*
 * Forwards a view click to MainHomeActivity.startSignIn and holds no state beyond the activity
 * reference.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
    final MainHomeActivity activity;

    SignInClickListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * A click restarts the sign-in flow; nothing is reloaded here.
     */
    public final void onClick(View v) {
        this.activity.startSignIn();
    }
}
