/*
 * Negative-button handler for the delete-all dialog; it only closes the dialog, leaving files,
 * records and the list unchanged.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.content.DialogInterface;

final class DismissAllDialogListener implements DialogInterface.OnClickListener {
	final DownloadedChapActivity activity;

	DismissAllDialogListener(DownloadedChapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
