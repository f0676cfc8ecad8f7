/*
 * Holds the shared state for image downloads: an image DAO, a list of images, the system
 * DownloadManager taken from the context, and an empty map keyed by Long. The constructor only
 * creates these objects and starts no downloads.
 */
package com.zalvivan.mangacomicreader.control.network;

import android.app.DownloadManager;
import android.content.Context;

import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.object.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DownloadImageManager {

    private final String TAG = "DownloadImageManager";

    public Context context;
    public ImageDao db;
    public ArrayList<Image> images;
    public DownloadManager downloadManager;
    public Map<Long, Long> downloadIds;


    public DownloadImageManager(Context context) {
        this.context = context;
        db = new ImageDao(context);
        images = new ArrayList<>();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadIds = new HashMap<>();
    }
}
