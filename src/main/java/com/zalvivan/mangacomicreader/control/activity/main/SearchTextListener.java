/*
 * Search view listener that stores the query on the activity and schedules
 * activity.refreshRunnable on a new Handler. Any pending run is cancelled first, so only the
 * latest query triggers a refresh.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.os.Handler;
import android.support.v7.widget.SearchView;

import com.zalvivan.mangacomicreader.R;

final class SearchTextListener implements SearchView.OnQueryTextListener {
    final MainHomeActivity activity;

    SearchTextListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        this.activity.searchQuery = text;
        // Drop the refresh still pending from an earlier keystroke before scheduling a new one.
        if (this.activity.handler != null) {
            this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
            this.activity.handler = null;
        }
        this.activity.handler = new Handler();
        // Submitting uses a zero delay, so the refresh is queued at once instead of waiting the
        // 600 ms used while typing.
        this.activity.handler.postDelayed(this.activity.refreshRunnable, 0);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        // Each keystroke resets the title to the all comics label.
        this.activity.setTitle(this.activity.getString(R.string.all_comics));
        this.activity.searchQuery = text;
        if (this.activity.handler != null) {
            this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
            this.activity.handler = null;
        }
        // Debounce: refresh only after typing pauses
        this.activity.handler = new Handler();
        this.activity.handler.postDelayed(this.activity.refreshRunnable, 600);
        return false;
    }
}
