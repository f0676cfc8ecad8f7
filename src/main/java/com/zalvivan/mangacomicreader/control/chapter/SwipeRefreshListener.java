/*
 * Handles pull-to-refresh by disabling the link spinner and starting a chapter sync with no
 * dialog. onChapsLoaded stops the indicator and re-enables the spinner.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.support.v4.widget.SwipeRefreshLayout;

final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ListChapFragment fragment;

    SwipeRefreshListener(ListChapFragment listChapFragment) {
        fragment = listChapFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.linkSpinner.setEnabled(false);
        new ChapSyncTask(fragment.manga, null, fragment.chapStore, fragment).execute();
    }
}
