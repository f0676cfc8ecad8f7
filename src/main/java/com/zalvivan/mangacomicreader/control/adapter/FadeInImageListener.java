/*
 * Listens to cover loading in ImageLoader. Only completion is overridden, so failures and
 * cancellations leave the view untouched.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fades a cover in once its image has loaded.
 */
final class FadeInImageListener extends SimpleImageLoadingListener {
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap has nothing to reveal, so no animation runs; otherwise the fade lasts 500
        // ms.
        if (loadedImage != null) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
