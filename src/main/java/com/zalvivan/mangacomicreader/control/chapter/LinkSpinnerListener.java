/*
 * Spinner listener for choosing a manga's source link. It resets the fragment's link state, maps
 * the chosen label to link_type 0, 1 or 2 by matching resource strings, and saves the manga. The
 * first selection only loads chapters already stored; each later one calls reloadChaps.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;

final class LinkSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ListChapFragment fragment;

    LinkSpinnerListener(ListChapFragment listChapFragment) {
        this.fragment = listChapFragment;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ListChapFragment.resetLinkState(this.fragment);
        Resources resources = this.fragment.context.getResources();
        String label = adapterView.getItemAtPosition(i).toString();
        // Labels are matched with contains and tested in this order; a label that matches none
        // leaves link_type unchanged.
        if (label.contains(resources.getString(R.string.link_chinh))) {
            this.fragment.manga.link_type = 0;
            this.fragment.mangaStore.updateManga(this.fragment.manga);
        } else if (label.contains(resources.getString(R.string.link_duphong_1))) {
            this.fragment.manga.link_type = 1;
            this.fragment.mangaStore.updateManga(this.fragment.manga);
        } else if (label.contains(resources.getString(R.string.link_duphong_2))) {
            this.fragment.manga.link_type = 2;
            this.fragment.mangaStore.updateManga(this.fragment.manga);
        }
        // A spinner fires onItemSelected once when first laid out. viewReady marks that first
        // call, so it loads the local list instead of reloading.
        if (!this.fragment.viewReady) {
            this.fragment.viewReady = true;
            this.fragment.chapAdapter.loadChaps();
            this.fragment.chapAdapter.notifyDataSetChanged();
            ChapActivity.showChapCount(this.fragment.chapList.size());
            if (this.fragment.chapList.size() == 0) {
                ListChapFragment.showNoChaps(this.fragment);
                return;
            }
            return;
        }
        this.fragment.reloadChaps();
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
