/*
 * Handles a long press on a row. It stores that row's chapter as selectedChap and asks whether to
 * delete its cached images. ConfirmDeleteListener does the deletion; DismissDialogListener just
 * closes the dialog.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zalvivan.mangacomicreader.R;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DownloadedChapActivity activity;

	ItemLongClickListener(DownloadedChapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
		this.activity.selectedChap = this.activity.chaps.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
		builder.setMessage(R.string.delete_cache).setPositiveButton(R.string.delete, new ConfirmDeleteListener(this.activity)).setNegativeButton(R.string.skip,
				new DismissDialogListener(this.activity));
		builder.create().show();
		// Returning true consumes the long press, so the item click listener does not also fire.
		return true;
	}
}
