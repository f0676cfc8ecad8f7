/*
 * Backs the downloaded-chapters list of DownloadedChapActivity. Each row is inflated once and then
 * reused, with its ChapViewHolder kept in the view's tag. chaps is package-visible, so the
 * activity can point it at a new list without building a new adapter.
 */
package com.zalvivan.mangacomicreader.control.activity.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Chap;

import java.util.ArrayList;

/**
 * Rows of the downloaded chapters in chaps, which the activity replaces after each delete.
 */
final class ChapAdapter extends BaseAdapter {
	ArrayList<Chap> chaps;
	private final DownloadedChapActivity activity;

	ChapAdapter(DownloadedChapActivity activity, ArrayList<Chap> chaps) {
		this.activity = activity;
		this.chaps = chaps;
	}

	@Override
	public int getCount() {
		return chaps.size();
	}

	@Override
	public Object getItem(int position) {
		return chaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the chapter's id rather than its position, so list callbacks receive the
		// chapter's id.
		return chaps.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list adds the row itself; the parent is passed
			// only to resolve layout parameters.
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_chap_downloaded, parent, false);
			convertView.setTag(new ChapViewHolder(activity, convertView));
		}
		ChapViewHolder holder = (ChapViewHolder) convertView.getTag();
		holder.chapTitle.setText(chaps.get(position).titleChap);
		holder.timeText.setText(chaps.get(position).time_published);
		// Always hidden, including on reused rows.
		holder.newIcon.setVisibility(View.GONE);
		return convertView;
	}
}
