/*
 * RecyclerView adapter for a manga's chapter list that keeps no list of its own. It reads and
 * replaces the fragment's chapList, loading it from chapStore by manga id and link_type. Each row
 * is drawn using the fragment's pendingIndex and savedIndex. Because loadChaps runs in the
 * constructor, the fragment's chapStore and manga must be set before the adapter is built. To show
 * new data, callers call loadChaps again and then notifyDataSetChanged.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Chap;

import java.util.ArrayList;

public final class ChapAdapter extends RecyclerView.Adapter {
    /**
     * Kept here, but binding takes its colours from fragment.context.
     */
    Context context;
    final ListChapFragment fragment;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches rows itself.
        return new ChapViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chap, viewGroup, false));
    }

    public ChapAdapter(ListChapFragment listChapFragment, Context context) {
        super();
        this.fragment = listChapFragment;
        this.context = context;
        loadChaps();
    }

    public final void loadChaps() {
        ArrayList<Chap> chapters = this.fragment.chapStore.getChapters(this.fragment.manga.id, this.fragment.manga.link_type);
        this.fragment.chapList = chapters;
    }

    @Override
    public final int getItemCount() {
        return this.fragment.chapList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChapViewHolder chapViewHolder = (ChapViewHolder) holder;
        chapViewHolder.titleView.setText(this.fragment.chapList.get(position).titleChap);
        chapViewHolder.timeView.setText(this.fragment.chapList.get(position).time_published);
        // Rows before pendingIndex get the new icon: with pendingIndex 3, positions 0, 1 and 2
        // show it.
        if (position < this.fragment.pendingIndex) {
            chapViewHolder.newIcon.setVisibility(View.VISIBLE);
        } else {
            chapViewHolder.newIcon.setVisibility(View.GONE);
        }
        chapViewHolder.downloadBox.setChecked(this.fragment.chapList.get(position).isDownloaded);
        // savedIndex counts from the end: with 50 chapters and savedIndex 5, position 45 is drawn
        // in Color.RED; with -1 no colour is set.
        if (this.fragment.savedIndex != -1) {
            if (position == this.fragment.chapList.size() - this.fragment.savedIndex) {
                chapViewHolder.titleView.setTextColor(Color.RED);
            } else if (this.fragment.chapList.get(position).isReaded) {
                chapViewHolder.titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.fragment.context, R.color.darkorange));
            } else {
                chapViewHolder.titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.fragment.context, R.color.primary));
            }
        }
    }
}
