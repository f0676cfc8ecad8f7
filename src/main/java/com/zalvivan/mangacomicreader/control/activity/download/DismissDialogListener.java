/*
 * Negative-button handler for the single-chapter delete dialog; it only closes the dialog and
 * leaves the chapter's images and records as they are.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final DownloadedChapActivity activity;

	DismissDialogListener(DownloadedChapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
