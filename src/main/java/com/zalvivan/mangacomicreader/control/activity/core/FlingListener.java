/*
 * Turns horizontal flings that CoreActivity forwards into page turns on its pager.
 */
package com.zalvivan.mangacomicreader.control.activity.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A sideways fling turns the reader's pager a page: rightwards to the next, leftwards to the
 * previous.
 */
final class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final CoreActivity activity;

    FlingListener(CoreActivity coreActivity) {
        activity = coreActivity;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only flings more horizontal than vertical count: velocities (800, 300) turn a page,
        // while (300, 800) do nothing.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 0) {
                activity.pager.onSwipeNext();
            } else {
                activity.pager.onSwipePrevious();
            }
        }
        // Returns true for every fling, though CoreActivity ignores the result.
        return true;
    }
}
