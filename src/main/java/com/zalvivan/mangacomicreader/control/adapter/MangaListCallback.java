package com.zalvivan.mangacomicreader.control.adapter;

/**
 * Lets the list adapter toggle the host's progress and empty views.
 */
public interface MangaListCallback {
    void setProgressVisibility(int visibility);

    void setEmptyVisibility(int visibility);
}
