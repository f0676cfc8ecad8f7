/*
 * A single-method callback taking a value such as View.VISIBLE or View.GONE.
 */
package com.zalvivan.mangacomicreader.control.adapter;

/**
 * Told by MangaCoverPagerAdapter whether its empty view shows; the value is a View visibility.
 */
public interface NoResultListener {
    void setNoResultVisibility(int visibility);
}
