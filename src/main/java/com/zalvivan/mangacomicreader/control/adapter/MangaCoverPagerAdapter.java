/*
 * Feeds a ViewPager with one page per manga, each page showing the title and a cover loaded
 * through Universal Image Loader with a placeholder. The manga list comes from setMangaIds, which
 * the constructor calls. An empty id string loads the language-filtered list from MangaDao;
 * otherwise each listed id is looked up in order. The same call tells the NoResultListener whether
 * to show its no-result view. Tapping a cover hands off to CoverClickListener, which opens the
 * chapter screen for that position.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

/**
 * ViewPager adapter that displays manga covers
 *
 */
public final class MangaCoverPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Manga> mangas;

    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions displayOptions;

    private NoResultListener visibilityListener;

    /**
     * topIds is a comma-separated id string. An empty string means all mangas by language.
     */
    public MangaCoverPagerAdapter(Context context, String topIds, NoResultListener visibilityListener) {
        this.context = context;

        DisplayImageOptions.Builder mConfigOptions = new DisplayImageOptions.Builder();
        // Placeholder shown while loading, for an empty URI and when loading fails
        mConfigOptions.showImageOnLoading(R.drawable.ic_book_verti);
        mConfigOptions.showImageForEmptyUri(R.drawable.ic_book_verti);
        mConfigOptions.showImageOnFail(R.drawable.ic_book_verti);
        mConfigOptions.cacheInMemory(true);
        mConfigOptions.cacheOnDisk(true);
        mConfigOptions.considerExifParams(true);
        // Build the configuration
        displayOptions = mConfigOptions.build();

        this.visibilityListener = visibilityListener;
        setMangaIds(topIds);
    }


    public final void setMangaIds(String topIds) {
        MangaDao mangaDatabase = new MangaDao(context);

        // topIds must be non-null, because equals is called on it.
        if (topIds.equals("")) {

            mangas = mangaDatabase.getMangasByLanguage();

            // The no-result view shows only when the language query returns nothing.
            if (mangas.size() > 0) {
                visibilityListener.setNoResultVisibility(View.GONE);
            } else {
                visibilityListener.setNoResultVisibility(View.VISIBLE);
            }
        } else {
            // Comma separated manga ids
            String[] arr = topIds.split(",");
            int[] mangaIds = new int[arr.length];

            for (int i = 0; i < arr.length; i++) {
                mangaIds[i] = Integer.parseInt(arr[i]);
            }

            mangas = new ArrayList<Manga>();

            for (int id : mangaIds) {
                Manga aManga = mangaDatabase.getManga(id);

                // Ids with no stored manga are skipped, so the page count can be smaller than the
                // number of ids.
                if (aManga != null) {
                    mangas.add(aManga);
                }
            }

            // With an id string the no-result view is hidden even when every id was skipped and
            // the list is empty.
            visibilityListener.setNoResultVisibility(View.GONE);
        }
    }

    @Override
    public final int getCount() {
        return mangas.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their root view, which instantiateItem returns.
        return view == o;
    }

    /**
     * Builds the page view, adds it to the container and returns the view itself as the page key,
     * which matches the identity check in isViewFromObject.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Each page gets its own FadeInImageListener, which is passed to displayImage as the
        // loading listener.
        FadeInImageListener fadeInImageListener = new FadeInImageListener();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly below.
        View itemView = inflater.inflate(R.layout.item_viewpager, container, false);

        TextView textView = (TextView) itemView.findViewById(R.id.tvName);
        textView.setText(mangas.get(position).title);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgThumbnail);

        // Set image cover
        imageLoader.displayImage(mangas.get(position).img_path, imageView, displayOptions, fadeInImageListener);

        imageView.setOnClickListener(new CoverClickListener(this, position));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on item_viewpager's root being a RelativeLayout; any other root type
        // would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }
}
