/*
 * Dialog click handler that deletes a chapter's cached pages. It clears the downloaded flag of
 * fragment.chap in chapStore and reloads that chapter's images from imageStore. If there are any,
 * it evicts them from the Universal Image Loader memory and disk caches, deletes their offline
 * files and removes their image rows.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Image;

import java.io.File;

final class DeleteDownloadListener implements DialogInterface.OnClickListener {
    final ListChapFragment fragment;

    DeleteDownloadListener(ListChapFragment listChapFragment) {
        this.fragment = listChapFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.images.clear();
        this.fragment.images = this.fragment.imageStore.getImages(this.fragment.chap.id);
        // The flag is cleared even when there is no cache to delete.
        this.fragment.chap.isDownloaded = false;
        this.fragment.chapStore.updateChapField(this.fragment.chap, "downloaded", this.fragment.chap.getIsDownloaded());
        if (this.fragment.images.size() == 0) {
            Toast.makeText(this.fragment.context, R.string.no_cache, Toast.LENGTH_SHORT).show();
        } else {
            // Entries are removed under the extracted links here and, in the next loop, under each
            // image's own link and offline path.
            this.fragment.imageUrls = ListChapFragment.extractLinks(this.fragment.images);
            for (String uri : this.fragment.imageUrls) {
                MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
            }
            for (Image image : this.fragment.images) {
                MemoryCacheUtils.removeFromCache(image.link, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(image.link, ImageLoader.getInstance().getDiskCache());
                if (image.off_link != null) {
                    MemoryCacheUtils.removeFromCache("file://" + image.off_link, ImageLoader.getInstance().getMemoryCache());
                    DiskCacheUtils.removeFromCache("file://" + image.off_link, ImageLoader.getInstance().getDiskCache());
                    new File(image.off_link).delete();
                }
            }
            // Image rows are removed only after every cache entry and file has been handled.
            this.fragment.imageStore.deleteImagesOfChap(this.fragment.chap.id);
            Toast.makeText(this.fragment.context, R.string.deleted, Toast.LENGTH_SHORT).show();
        }
        // The dialog is dismissed in both branches.
        dialog.dismiss();
    }
}
