/*
 * Declares the pair of page-turn callbacks, one per fling direction, with no arguments or result.
 */
package com.zalvivan.mangacomicreader.control.activity.core;

/**
 * Receives the reader's horizontal flings.
 */
public interface GesturePagerListener {
    void onSwipeNext();

    void onSwipePrevious();
}
