package com.zalvivan.mangacomicreader.control.activity.main;

import android.view.View;
import android.view.WindowManager;

final class FocusSoftInputListener implements View.OnFocusChangeListener {
    final MainHomeActivity activity;

    FocusSoftInputListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * The keyboard is forced open; requestDialog must be non-null when the field gains
     * focus.
     */
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.requestDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
