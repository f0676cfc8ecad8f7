/*
 * Positive-button handler for the single-chapter delete dialog opened by a long press. It works on
 * the activity's selectedChap, which the long-click listener sets first. It reads that chapter's
 * stored images and marks the chapter not downloaded. Each image's link and, when present, its
 * local file URI is evicted from the image loader's memory and disk caches. The local files and
 * the image records are then deleted, and the downloaded list is reloaded into the adapter.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Image;

import java.io.File;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DownloadedChapActivity activity;

	ConfirmDeleteListener(DownloadedChapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.images.clear();
		// The previous list is cleared, then replaced by a fresh list from the DAO for this
		// chapter id.
		this.activity.images = this.activity.imageDao.getImages(this.activity.selectedChap.id);
		// The downloaded flag is written before the empty check, so it is cleared even when the
		// chapter has no stored images.
		this.activity.selectedChap.isDownloaded = false;
		this.activity.database.updateChapField(this.activity.selectedChap, "downloaded", this.activity.selectedChap.getIsDownloaded());
		if (this.activity.images.size() == 0) {
			Toast.makeText(this.activity.context, R.string.no_cache, Toast.LENGTH_SHORT).show();
		} else {
			// The link of each image is kept in the activity's urls, in image order.
			this.activity.urls = DownloadedChapActivity.extractUrls(this.activity.images);
			// Remove the chapter's images from the image loader's caches
			for (String url : this.activity.urls) {
				MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
			}
			for (Image image : this.activity.images) {
				MemoryCacheUtils.removeFromCache(image.link, ImageLoader.getInstance().getMemoryCache());
				DiskCacheUtils.removeFromCache(image.link, ImageLoader.getInstance().getDiskCache());
				if (image.off_link != null) {
					MemoryCacheUtils.removeFromCache("file://" + image.off_link,
							ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache("file://" + image.off_link,
							ImageLoader.getInstance().getDiskCache());
					new File(image.off_link).delete();
				}
			}
			// Records are deleted only after the loop, because off_link is read from them to find
			// the files.
			this.activity.imageDao.deleteImagesOfChap(this.activity.selectedChap.id);
			Toast.makeText(this.activity.context, R.string.deleted, Toast.LENGTH_SHORT).show();
		}
		// This runs in both branches, so the adapter reflects the new downloaded flag either way.
		this.activity.chaps = this.activity.database.getDownloadedChaptersByManga(this.activity.manga.id, this.activity.manga.link_type);
		this.activity.adapter.chaps = this.activity.chaps;
		this.activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
