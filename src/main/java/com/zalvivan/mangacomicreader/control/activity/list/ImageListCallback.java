/*
 * Receives a chapter's image list on the UI thread when ChapImageTask finishes.
 */
package com.zalvivan.mangacomicreader.control.activity.list;

import com.zalvivan.mangacomicreader.model.object.Image;

import java.util.ArrayList;

public interface ImageListCallback {
    void onImagesLoaded(ArrayList<Image> images);
}
