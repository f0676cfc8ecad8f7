package com.zalvivan.mangacomicreader.control.adapter;

/**
 * Told by MangaCoverPagerAdapter whether its empty view shows; the value is a View visibility.
 */
public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
