/*
 * Handles a tap on a downloaded chapter. It marks the chapter read in the database and records its
 * index in the full chapter list. It then starts ChapImageTask with a new progress dialog and the
 * activity as callback, so the loaded images lead to the reader.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.zalvivan.mangacomicreader.control.activity.list.ChapImageTask;
import com.zalvivan.mangacomicreader.model.object.Chap;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final DownloadedChapActivity activity;

	ItemClickListener(DownloadedChapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// position indexes chaps, the list the adapter shows.
		this.activity.selectedChap = this.activity.chaps.get(position);
		this.activity.selectedChap.isReaded = true;
		this.activity.database.updateChapField(this.activity.selectedChap, "readed", this.activity.selectedChap.getIsReaded());
		// Find the chapter's position in the full chapter list
		long id = this.activity.selectedChap.id;
		// The match is by id; if no chapter in allChaps matches, selectedIndex keeps its previous
		// value.
		for (Chap chap : this.activity.allChaps) {
			if (chap.id == id) {
				this.activity.selectedIndex = this.activity.allChaps.indexOf(chap);
				break;
			}
		}
		// executeOnExecutor is only available from API 11
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.activity.showProgressDialog();
			ChapImageTask task = new ChapImageTask(this.activity.selectedChap, this.activity.progressDialog, this.activity.imageDao);
			task.callback = this.activity;
			// The thread-pool executor lets this task run alongside other AsyncTasks rather than
			// queuing behind them on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			return;
		}
		this.activity.showProgressDialog();
		ChapImageTask task = new ChapImageTask(this.activity.selectedChap, this.activity.progressDialog, this.activity.imageDao);
		task.callback = this.activity;
		task.execute();
	}
}
