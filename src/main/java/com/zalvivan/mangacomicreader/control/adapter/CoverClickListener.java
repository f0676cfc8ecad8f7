/*
 * Opens ChapActivity for the cover at a fixed pager position, passing that Manga from the
 * adapter's list as an extra under Utils.KEY_MANGA.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.Intent;
import android.view.View;

import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;

final class CoverClickListener implements View.OnClickListener {
    final MangaCoverPagerAdapter adapter;
    /**
     * Captured when the page is built and used at click time to index adapter.mangas, so the list
     * must still hold an entry at that index.
     */
    final int position;

    CoverClickListener(MangaCoverPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, ChapActivity.class);
        intent.putExtra(Utils.KEY_MANGA, adapter.mangas.get(position));
        adapter.context.startActivity(intent);
    }
}
