/*
 * Holds references to one list row's chapter title, time text, new icon and row layout, each found
 * once by id in the given row view, plus the owning activity.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;

final class ChapViewHolder {
	TextView chapTitle;
	ImageView newIcon;
	LinearLayout itemRow;
	TextView timeText;
	final DownloadedChapActivity activity;

	/**
	 * The view must contain these ids; findViewById returns null for a missing id, so that field
	 * would stay null.
	 */
	public ChapViewHolder(DownloadedChapActivity activity, View view) {
		this.activity = activity;
		this.chapTitle = ((TextView) view.findViewById(R.id.tvChap));
		this.timeText = ((TextView) view.findViewById(R.id.tvTime));
		this.itemRow = ((LinearLayout) view.findViewById(R.id.item_row));
		this.newIcon = ((ImageView) view.findViewById(R.id.new_ic));
	}
}
