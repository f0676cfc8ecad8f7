/*
 * Supplies the three tabs of a manga's detail screen: info, chapter list and comments. getItem
 * gets each fragment from its getInstance method and injects the context and the manga. Per tab it
 * also injects either image options or the app bar and offset, then marks the fragment as retained
 * across configuration changes. getPageTitle maps each position to a localized title.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.chapter.CommentsFragment;
import com.zalvivan.mangacomicreader.control.chapter.InfoMangaFragment;
import com.zalvivan.mangacomicreader.control.chapter.ListChapFragment;
import com.zalvivan.mangacomicreader.model.object.Manga;

public final class MangaPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the branches in getItem and getPageTitle. A larger value makes getItem return null for
     * the extra positions.
     */
    final int pageCount = 3; // no. of fragments
    private Context context;
    private Manga manga;

    private AppBarLayout appBarLayout;
    private int topOffset;

    public MangaPagerAdapter(FragmentManager fm, Context context, Manga manga, AppBarLayout appBarLayout, int topOffset) {
        super(fm);
        this.context = context;
        this.manga = manga;

        this.appBarLayout = appBarLayout;
        this.topOffset = topOffset;
    }

    @Override
    public final Fragment getItem(int position) {
        // return the fragment of the given tab
        Fragment targetFragment = null;
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position. A fragment restored from the manager therefore does not get these fields
        // assigned again.
        if (position == 0) {
            InfoMangaFragment frag = InfoMangaFragment.getInstance();
            frag.activity = context;
            frag.manga = manga;

            // The ic_book placeholder is used while loading, for an empty URI and on failure;
            // memory and disk caching are on and EXIF orientation is honored.
            DisplayImageOptions.Builder mConfigOptions = new DisplayImageOptions.Builder();
            mConfigOptions.showImageOnLoading(R.drawable.ic_book);
            mConfigOptions.showImageForEmptyUri(R.drawable.ic_book);
            mConfigOptions.showImageOnFail(R.drawable.ic_book);
            mConfigOptions.cacheInMemory(true);
            mConfigOptions.cacheOnDisk(true);
            mConfigOptions.considerExifParams(true);
            frag.displayOptions = mConfigOptions.build();
            frag.setRetainInstance(true);
            targetFragment = frag;
        } else if (position == 1) {
            ListChapFragment frag = ListChapFragment.getInstance();
            frag.context = context;
            frag.manga = manga;

            frag.appBar = appBarLayout;
            // topOffset is handed to the chapter fragment as its pendingIndex.
            frag.pendingIndex = topOffset;
            frag.setRetainInstance(true);
            targetFragment = frag;
        } else if (position == 2) {
            CommentsFragment frag = CommentsFragment.getInstance();
            frag.activity = context;
            frag.manga = manga;
            frag.setRetainInstance(true);
            targetFragment = frag;
        }

        return targetFragment;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 gets the comments title.
        return position == 0 ? context.getString(R.string.info) :
                position == 1 ? context.getString(R.string.chapter) :
                        context.getString(R.string.comments);
    }
}
