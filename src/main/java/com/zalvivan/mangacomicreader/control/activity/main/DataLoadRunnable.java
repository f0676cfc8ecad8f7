/*
 * Runnable that reapplies the activity's current search query to whichever list fragment is
 * showing. It reads fragmentType and searchQuery from the shared MainHomeActivity when it runs,
 * not when it is posted, so a query changed after posting is still used.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import com.zalvivan.mangacomicreader.control.ui.fragment.FavoriteFragment;
import com.zalvivan.mangacomicreader.control.ui.fragment.LibraryFragment;

final class DataLoadRunnable implements Runnable {
    final MainHomeActivity activity;

    DataLoadRunnable(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * Reloads the current list with the saved query: fragmentType 2 uses LibraryFragment with 0,
     * type 1 uses FavoriteFragment with 1, any other value does nothing.
     */
    public final void run() {
        if (this.activity.fragmentType == 2) {
            LibraryFragment libraryFragment = LibraryFragment.getInstance();
            libraryFragment.adapter.searchByKeyword(this.activity.searchQuery, 0);
            // Redraw the list once the adapter has applied the query.
            libraryFragment.adapter.notifyDataSetChanged();
        } else if (this.activity.fragmentType == 1) {
            FavoriteFragment favoriteFragment = FavoriteFragment.getInstance();
            favoriteFragment.adapter.searchByKeyword(this.activity.searchQuery, 1);
            favoriteFragment.adapter.notifyDataSetChanged();
        }
    }
}
