/*
 * Builds a bare ImageView for each position on demand and lets the shared ImageLoader fill it. It
 * reads activity.urls and activity.offLinks at call time, so CoreActivity must set both before
 * installing the adapter. Each page object is the view itself, which is why isViewFromObject
 * compares identity.
 */
package com.zalvivan.mangacomicreader.control.activity.core;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page per image URL of the reader's chapter; a downloaded image shows from its file.
 */
final class PageAdapter extends PagerAdapter {
    final CoreActivity activity;

    PageAdapter(CoreActivity coreActivity) {
        activity = coreActivity;
    }

    @Override
    public final int getCount() {
        return activity.urls.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        String url = activity.urls.get(position);
        ImageLoader.getInstance().displayImage(activity.offLinks.containsKey(url) ? activity.offLinks.get(url) : url, page);
        container.addView(page);
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Pages leaving the pager's window are dropped and rebuilt by instantiateItem when they
        // come back.
        container.removeView((View) object);
    }
}
