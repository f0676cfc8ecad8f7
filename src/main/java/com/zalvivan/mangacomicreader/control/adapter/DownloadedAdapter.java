package com.zalvivan.mangacomicreader.control.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for downloaded manga list
 */
public final class DownloadedAdapter extends RecyclerView.Adapter {
    ArrayList<Manga> mangas;
    private String logTag = "DownloaedAdapter";
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and shared by every row.
     */
    private final DisplayImageOptions displayOptions;
    public Context context;
    private CountListener countListener;

    private MangaDao mangaDatabase;
    ChapterDaoImpl chapDatabase;
    ImageDao imageDatabase;
    /**
     * Reset to 0 on every refresh. DownloadedViewHolder opens a manga only while this is 0.
     */
    int downloadingCount;

    public DownloadedAdapter(Context context, CountListener countListener) {
        this.context = context;
        this.countListener = countListener;

        // Database
        mangaDatabase = new MangaDao(context);
        chapDatabase = new ChapterDaoImpl(context);
        imageDatabase = new ImageDao(context);

        DisplayImageOptions.Builder mConfigOptions = new DisplayImageOptions.Builder();
        // Placeholder shown while loading, for an empty URI and when loading fails
        mConfigOptions.showImageOnLoading(R.drawable.ic_book);
        mConfigOptions.showImageForEmptyUri(R.drawable.ic_book);
        mConfigOptions.showImageOnFail(R.drawable.ic_book);
        mConfigOptions.cacheInMemory(true);
        mConfigOptions.cacheOnDisk(true);
        mConfigOptions.considerExifParams(true);
        // Build the configuration
        displayOptions = mConfigOptions.build();

        // The list must exist before refresh(), which clears it first and is called by the
        // constructor.
        mangas = new ArrayList<Manga>();
        // Populate mManga with all Manga that have at least 1 chapter downloaded
        refresh();
    }

    @Override
    /**
     * Inflate downloaded_fragment_row layout
     */
    public final DownloadedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.downloaded_fragment_row, viewGroup, false);

        return new DownloadedViewHolder(this, itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        DownloadedViewHolder viewHolder = (DownloadedViewHolder) holder;
        // Assign cover and title of manga
        viewHolder.titleView.setText(mangas.get(i).title);
        imageLoader.displayImage(mangas.get(i).img_path, viewHolder.coverView, displayOptions, null);
    }

    @Override
    public final int getItemCount() {
        return mangas.size();
    }

    /**
     * Retrieve manga with at least 1 chapter downloaded and
     * store them in a list
     */
    public final void refresh() {
        // Rebuilds the list in place. Callers must notify the view afterwards, as the delete
        // listeners do with notifyDataSetChanged().
        mangas.clear();
        downloadingCount = 0;

        // Key = manga id, value = manga id as string
        Map<Long, String> map = new HashMap<>();

        // Get all downloaded chapters
        List<Chap> listChap = chapDatabase.getDownloadedChapters();
        // Chapters of the same manga share one map key, so each manga is listed once. For example,
        // chapters with id_manga 7, 7 and 9 give mangas 7 and 9.
        for (Chap chap : listChap) {
            // Get id of manga owns this chapter
            Long mangaId = chap.id_manga;
            if (map.get(mangaId) == null) {
                map.put(mangaId, String.valueOf(mangaId));
            }
        }

        // Get manga and add it to list
        Iterator<Map.Entry<Long, String>> it = map.entrySet().iterator();
        // HashMap order is unspecified, so the list order can change between refreshes.
        while (it.hasNext()) {
            Map.Entry<Long, String> pairs = it.next();
            long mangaId = pairs.getKey();

            // Add manga to list
            Manga aManga = mangaDatabase.getManga(mangaId);
            mangas.add(aManga);

            // Removal goes through the iterator. Removing from the map directly here would throw
            // ConcurrentModificationException.
            it.remove();
        }

        // Called on every refresh, including the one in the constructor, so countListener must be
        // ready before the adapter is built.
        countListener.onCountChanged(mangas.size());
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete() only removes
     * empty directories. Return values of delete() are not checked.
     */
    public final void deleteRecursively(File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            for (File child : fileOrDir.listFiles())
                deleteRecursively(child);
        }

        fileOrDir.delete();
    }
}
