/*
 * Turns every scroll of the list into an invalidate of the fast scroller, so its thumb is redrawn
 * at the new offset; dx and dy are not used.
 */
package com.zalvivan.mangacomicreader.view.recyclefastscroll;

import android.support.v7.widget.RecyclerView;

/**
 * Redraws the fast-scroll thumb whenever its list scrolls.
 */
final class ScrollRedrawListener extends RecyclerView.OnScrollListener {
    final RecyclerFastScroller scroller;

    ScrollRedrawListener(RecyclerFastScroller recyclerFastScroller) {
        scroller = recyclerFastScroller;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        scroller.invalidate();
    }
}
