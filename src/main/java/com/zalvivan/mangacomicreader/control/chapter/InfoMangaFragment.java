/*
 * Fills a read-only info screen from the manga object set on its single shared instance. manga and
 * displayOptions must be assigned before onCreateView runs, since the cover load and text fields
 * read them directly. chapCountView is assigned only in onCreateView, so it stays null until a
 * view exists and then points to the latest one.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Manga;

/**
 * Info tab of the manga screen: cover, title, author, genre and notice. ChapActivity.showChapCount
 * writes the chapter count into chapCountView.
 */
public class InfoMangaFragment extends Fragment {
    public Context activity;
    public Manga manga;
    public DisplayImageOptions displayOptions;
    public TextView chapCountView;
    /**
     * One instance for all mangas; the public fields are overwritten for each manga shown.
     */
    private static InfoMangaFragment instance = null;

    public static InfoMangaFragment getInstance() {
        if (instance == null) {
            synchronized (InfoMangaFragment.class) {
                if (instance == null) {
                    instance = new InfoMangaFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infoView = inflater.inflate(R.layout.info_manga_fragment, container, false);
        // With displayOptions left null, ImageLoader falls back to the defaults set in
        // MangaApplication.
        ImageLoader.getInstance().displayImage(manga.img_path, (ImageView) infoView.findViewById(R.id.info_cover), displayOptions);
        ((TextView) infoView.findViewById(R.id.info_title)).setText(manga.title);
        ((TextView) infoView.findViewById(R.id.info_author)).setText(getString(R.string.author) + manga.author);
        ((TextView) infoView.findViewById(R.id.info_genre)).setText(manga.type);
        ((TextView) infoView.findViewById(R.id.info_notice)).setText(manga.notice);
        chapCountView = (TextView) infoView.findViewById(R.id.info_chap_count);
        return infoView;
    }
}
