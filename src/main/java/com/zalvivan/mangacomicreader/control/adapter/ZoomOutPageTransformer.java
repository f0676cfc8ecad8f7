package com.zalvivan.mangacomicreader.control.adapter;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that shrinks pages as they move away from the center
 *
 */
public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    /**
     * This method will be invoked when a new page
     * becomes visible or invisible. position
     * is a value that indicates the page position
     * relative to the center of the screen.
     * position is often a decimal (i.e. 0.25)
     * because most times the user
     * will not be fully on one page.
     */
    @Override
    public final void transformPage(View view, float position) {
        // Clamped to [-1, 1], so pages further away keep the minimum scale.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // 1 at the center, falling linearly to 0 one page away on either side.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (1 - MIN_SCALE) / 1;
        // For example, position 0.5 gives 0.85 + 0.5 * 0.15 = 0.925. Position 0 gives 1, and ±1
        // gives 0.85.
        float scaleValue = MIN_SCALE + tempScale * slope;

        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);

        // Before KITKAT, the parent is asked to lay out again after scaling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
