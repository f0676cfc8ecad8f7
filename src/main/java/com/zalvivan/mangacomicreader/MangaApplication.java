/*
 * Sets up the shared ImageLoader singleton when the process starts, before any screen calls
 * displayImage.
 */
package com.zalvivan.mangacomicreader;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the image loader once for the app, with its default memory and disk caches.
 */
public class MangaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // These options become the defaults, so any later displayImage call without its own
        // options caches both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }
}
