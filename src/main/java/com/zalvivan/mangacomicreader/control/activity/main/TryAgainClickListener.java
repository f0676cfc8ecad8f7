/*
 * Retry handler for MainHomeActivity: it switches the screen back to its loading look and asks
 * dataFetcher to start the update again.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.view.View;

final class TryAgainClickListener implements View.OnClickListener {
    final MainHomeActivity activity;

    TryAgainClickListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * Hides the retry button (GONE) and shows the progress bar before fetching again.
     */
    public final void onClick(View v) {
        this.activity.tryAgainButton.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        // The views change first, so the progress bar is already visible when startUpdate runs.
        this.activity.dataFetcher.startUpdate();
    }
}
