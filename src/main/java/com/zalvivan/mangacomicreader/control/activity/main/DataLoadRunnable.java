package com.zalvivan.mangacomicreader.control.activity.main;

import com.zalvivan.mangacomicreader.control.fragment.home.AllComicsFragment;
import com.zalvivan.mangacomicreader.control.fragment.home.MangaListFragment;

final class DataLoadRunnable implements Runnable {
    final MainHomeActivity activity;

    DataLoadRunnable(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * Reloads the current list with the saved query: fragmentType 2 uses AllComicsFragment with 0,
     * type 1 uses MangaListFragment with 1, any other value does nothing.
     */
    public final void run() {
        AllComicsFragment mFragment;
        MangaListFragment mListFragment2;
        if (this.activity.fragmentType == 2) {
            mFragment = AllComicsFragment.getInstance();
            String query = this.activity.savedLanguageTag;
            mFragment.loader.load(query, 0);
            mFragment.loader.view.refresh();
        } else if (this.activity.fragmentType == 1) {
            mListFragment2 = MangaListFragment.getInstance();
            String query = this.activity.savedLanguageTag;
            mListFragment2.loader.load(query, 1);
            mListFragment2.loader.view.refresh();
        }
    }
}
