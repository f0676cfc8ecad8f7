/*
 * Positive-button handler for the delete-all dialog. It deletes the manga's whole download folder,
 * marks every chapter in the activity's chaps list as not downloaded in the database, and drops
 * each chapter's image records. It then reloads the downloaded list into the adapter.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Chap;

import java.io.File;

final class ConfirmDeleteAllListener implements DialogInterface.OnClickListener {
	final DownloadedChapActivity activity;

	ConfirmDeleteAllListener(DownloadedChapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The path is external storage + /Android/data/<package>/files/Download/<manga id>; for
		// manga id 42 it ends in .../files/Download/42.
		String path = Environment.getExternalStorageDirectory() + "/Android/data/" + this.activity.context.getPackageName() + "/files/" + Environment.DIRECTORY_DOWNLOADS
				+ File.separator + this.activity.manga.id;
		File file = new File(path);
		this.activity.deleteRecursively(file);
		// Only chapters in chaps, the list loaded as downloaded, are reset here; allChaps is not
		// touched.
		for (Chap chap : this.activity.chaps) {
			chap.isDownloaded = false;
			this.activity.database.updateChapField(chap, "downloaded", chap.getIsDownloaded());
			this.activity.imageDao.deleteImagesOfChap(chap.id);
		}
		Toast.makeText(this.activity.context, R.string.deleted, Toast.LENGTH_SHORT).show();
		// The reload happens after the database updates. The adapter is handed the same list
		// reference the activity keeps.
		this.activity.chaps = this.activity.database.getDownloadedChaptersByManga(this.activity.manga.id, this.activity.manga.link_type);
		this.activity.adapter.chaps = this.activity.chaps;
		this.activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
