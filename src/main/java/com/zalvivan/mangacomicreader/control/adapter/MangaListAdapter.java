/*
 * RecyclerView adapter for the grid of manga cards, shared by three list kinds: recently updated
 * (0), favorites (1) and recent (2). loadByType and searchByKeyword each replace the mangas list
 * using a fresh MangaDao and set the progress or empty views through MangaListCallback. Neither
 * method calls notifyDataSetChanged, so callers must. onBindViewHolder fills each MangaViewHolder
 * with title, author, favorite state and cover, plus a new badge for the first newCount rows.
 * MangaViewHolder reads mangas, mangaDatabase, context and listType directly.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

public final class MangaListAdapter extends RecyclerView.Adapter {
    public ArrayList<Manga> mangas;
    public MangaDao mangaDatabase;

    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private MangaListCallback listener;
    private SharedPreferences preferences;
    String logTag = "RvAdapter";
    public Context context;
    /**
     * Rows with an index below this value get the new badge; a value of 0 hides the badge on every
     * row.
     */
    public int newCount;
    private final DisplayImageOptions displayOptions;
    /**
     * Kind passed to the constructor; MangaViewHolder allows the remove-from-recent dialog only
     * when this is 2.
     */
    int listType;

    public MangaListAdapter(Context context, int listType, MangaListCallback listener) {

        // Configure for imageLoader display options
        DisplayImageOptions.Builder mConfigOptions = new DisplayImageOptions.Builder();
        // Placeholder shown while loading, for an empty URI and when loading fails
        mConfigOptions.showImageOnLoading(R.drawable.ic_book_verti);
        mConfigOptions.showImageForEmptyUri(R.drawable.ic_book);
        mConfigOptions.showImageOnFail(R.drawable.ic_book_verti);
        mConfigOptions.cacheInMemory(true);
        mConfigOptions.cacheOnDisk(true);
        mConfigOptions.considerExifParams(true);
        // Build the configuration
        displayOptions = mConfigOptions.build();

        this.listener = listener;
        this.context = context;
        // Preferences are opened before loadByType runs, because loadByType reads the sort order
        // from them.
        this.preferences = this.context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);

        this.listType = listType;
        // The initial load uses newCount 0, so no badges appear until a caller reloads with a
        // count.
        loadByType(listType, 0);
    }

    @Override
    public final MangaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_cover_row, viewGroup, false);

        return new MangaViewHolder(this, itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MangaViewHolder viewHolder = (MangaViewHolder) holder;
        // Display on screen with MangaViewHolder
        viewHolder.titleView.setText(mangas.get(i).title);
        // The author string is appended directly to the localized label, so any separator must be
        // part of R.string.author.
        viewHolder.authorView.setText(context.getString(R.string.author) + mangas.get(i).author);
        viewHolder.favoriteBox.setChecked(mangas.get(i).favorite);

        // Display a piece of signal before the name of some mangas in recently updated list
        if (i < newCount) {
            // Example: newCount 3 shows the badge on rows 0, 1 and 2 and hides it from row 3 on.
            // Holders are recycled, so both branches must set the visibility.
            viewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newBadge.setVisibility(View.GONE);
        }

        imageLoader.displayImage(mangas.get(i).img_path, viewHolder.coverView, displayOptions, null);
    }

    @Override
    public final int getItemCount() {
        return mangas.size();
    }

    /**
     * Load list of manga from database
     * 0 recently updated mangas
     * 1 favorite mangas
     * 2 recent mangas
     */
    public final void loadByType(int listType, int newCount) {
        this.newCount = newCount;
        // A new MangaDao is made on each load and kept in mangaDatabase, which the view holders
        // use for their updates.
        mangaDatabase = new MangaDao(context);
        // The sort order defaults to 1 when unset. A value of 1 uses the language query; any other
        // value uses the title-sorted query.
        int sortType = preferences.getInt(Utils.KEY_SORT_ORDER, 1);

        // A listType other than 0, 1 or 2 matches no case, leaving mangas and the progress view as
        // they were.
        switch (listType) {
            case 0:
                if (sortType == 1) {
                    mangas = mangaDatabase.getMangasByLanguage();
                } else {
                    mangas = mangaDatabase.getMangasSortedByTitle();
                }

                // listener may be null here. While the chosen list is empty, the progress view is
                // set visible.
                if (listener != null) {
                    if (mangas.size() > 0) {
                        listener.setProgressVisibility(View.GONE);
                    } else {
                        listener.setProgressVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                mangas = mangaDatabase.getFavoriteMangas();
                if (listener != null) {
                    if (mangas.size() > 0) {
                        listener.setProgressVisibility(View.GONE);
                    } else {
                        listener.setProgressVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                mangas = mangaDatabase.getRecentMangas();
                if (listener != null) {
                    if (mangas.size() > 0) {
                        listener.setProgressVisibility(View.GONE);
                    } else {
                        listener.setProgressVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    // Search manga by keyword
    public final void searchByKeyword(String keyword, int listType) {
        // Search results never show the new badge.
        this.newCount = 0;
        mangaDatabase = new MangaDao(context);
        mangas = mangaDatabase.searchMangas(keyword, listType);

        // listener must be non-null whenever listType is 0 or 1. Any other listType leaves the
        // empty view untouched.
        if (listType == 0) {
            if (mangas.size() > 0) {
                listener.setEmptyVisibility(View.GONE);
            } else {
                listener.setEmptyVisibility(View.VISIBLE);
            }
        } else if (listType == 1) {
            // For favorites, the empty view appears only when favorites exist but none of them
            // match; with no favorites at all it stays hidden. Example: 5 favorites and 0 matches
            // shows it, while 0 favorites hides it.
            if (mangaDatabase.getFavoriteMangas().size() <= 0 || mangas.size() > 0) {
                listener.setEmptyVisibility(View.GONE);
            } else {
                listener.setEmptyVisibility(View.VISIBLE);
            }
        }
    }
}
