/*
 * Callback through which DownloadedAdapter reports the size of its rebuilt list.
 */
package com.zalvivan.mangacomicreader.control.adapter;

public interface CountListener {
    void onCountChanged(int count);
}
