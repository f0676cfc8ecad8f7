/*
 * Row holder for the chapter list that routes row taps, long presses and download checkbox clicks
 * to the owning fragment through adapter.fragment. That fragment holds the shared state: chap,
 * chapList, the stores and prefs. A checked box marks the chapter downloaded and starts a
 * ChapImageTask. An unchecked box or a long press opens the delete cache dialog. A row tap saves
 * the reading position and calls startDownload.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.list.ChapImageTask;
import com.zalvivan.mangacomicreader.model.object.Chap;

public final class ChapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    final ChapAdapter adapter;
    CheckBox downloadBox;
    ImageView newIcon;
    LinearLayout rowLayout;
    TextView timeView;
    TextView titleView;

    public ChapViewHolder(ChapAdapter chapAdapter, View view) {
        super(view);
        this.adapter = chapAdapter;
        this.titleView = (TextView) view.findViewById(R.id.tvChap);
        this.timeView = (TextView) view.findViewById(R.id.tvTime);
        this.rowLayout = (LinearLayout) view.findViewById(R.id.item_row);
        this.newIcon = (ImageView) view.findViewById(R.id.new_ic);
        this.downloadBox = (CheckBox) view.findViewById(R.id.download_btn);
        this.rowLayout.setOnClickListener(this);
        this.rowLayout.setOnLongClickListener(this);
        this.downloadBox.setOnClickListener(this);
    }

    public final void onClick(View view) {
        // getLayoutPosition gives the row's current index, which is used to look up chapList.
        int layoutPosition = getLayoutPosition();
        switch (view.getId()) {
            case R.id.download_btn:
                // fragment.chap is set first because both the task and the dialog paths below work
                // on the selected chapter through it.
                this.adapter.fragment.chap = this.adapter.fragment.chapList.get(layoutPosition);
                // By the time this click listener runs, the checkbox already shows its new state.
                if (this.downloadBox.isChecked()) {
                    this.adapter.fragment.chap.isDownloaded = true;
                    this.adapter.fragment.chapStore.updateChapField(this.adapter.fragment.chap, "downloaded", this.adapter.fragment.chap.getIsDownloaded());
                    // From API 11 the task runs on THREAD_POOL_EXECUTOR so it can run alongside
                    // other tasks. Below that, the download dialog is prepared first and plain
                    // execute is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ChapImageTask chapImageTask = new ChapImageTask(this.adapter.fragment.chap, this.adapter.fragment.imageStore, this.adapter.fragment.downloadImageManager);
                        chapImageTask.context = this.adapter.fragment.context;
                        chapImageTask.downloadImages = true;
                        chapImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        return;
                    }
                    this.adapter.fragment.initDownloadDialog();
                    ChapImageTask chapImageTask = new ChapImageTask(this.adapter.fragment.chap, this.adapter.fragment.imageStore, this.adapter.fragment.downloadImageManager);
                    chapImageTask.context = this.adapter.fragment.context;
                    chapImageTask.downloadImages = true;
                    chapImageTask.execute();
                    return;
                }
                // Unchecking only opens the delete cache dialog; this branch does not change the
                // downloaded flag.
                this.adapter.fragment.showDeleteCacheDialog();
                return;
            case R.id.item_row:
                // savedIndex counts from the end, matching ChapAdapter's colouring: in a list of
                // 50, tapping position 45 stores 5.
                this.adapter.fragment.savedIndex = this.adapter.fragment.chapAdapter.getItemCount() - layoutPosition;
                SharedPreferences.Editor edit = this.adapter.fragment.prefs.edit();
                edit.putInt(Utils.KEY_SAVED_INDEX, this.adapter.fragment.savedIndex);
                // commit writes synchronously, so the index is saved before the download starts.
                edit.commit();
                this.adapter.fragment.baseUrl = this.adapter.fragment.chapList.get(layoutPosition).link;
                this.adapter.fragment.chap = this.adapter.fragment.chapList.get(layoutPosition);
                this.adapter.fragment.selectedIndex = layoutPosition;
                // The manga is written back only the first time it is marked recent.
                if (!this.adapter.fragment.manga.recent) {
                    this.adapter.fragment.manga.recent = true;
                    this.adapter.fragment.mangaStore.updateManga(this.adapter.fragment.manga);
                }
                this.adapter.fragment.startDownload();
                return;
            default:
                return;
        }
    }

    public final boolean onLongClick(View view) {
        int layoutPosition = getLayoutPosition();
        if (view.getId() == R.id.item_row) {
            this.adapter.fragment.chap = this.adapter.fragment.chapList.get(layoutPosition);
            this.adapter.fragment.showDeleteCacheDialog();
        }
        // Returning true consumes the long press.
        return true;
    }
}
