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
        LibraryFragment mFragment;
        FavoriteFragment mListFragment2;
        if (this.activity.fragmentType == 2) {
            mFragment = LibraryFragment.getInstance();
            String query = this.activity.savedLanguageTag;
            mFragment.adapter.searchByKeyword(query, 0);
            mFragment.adapter.notifyDataSetChanged();
        } else if (this.activity.fragmentType == 1) {
            mListFragment2 = FavoriteFragment.getInstance();
            String query = this.activity.savedLanguageTag;
            mListFragment2.adapter.searchByKeyword(query, 1);
            mListFragment2.adapter.notifyDataSetChanged();
        }
    }
}
