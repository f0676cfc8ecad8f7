/*
 * Shows recently opened mangas in a three-column staggered grid with a fast scroller, through a
 * MangaListAdapter created with value 2 and this fragment as its callback. Progress visibility is
 * applied to the tv_no_recent text view, while empty-visibility requests do nothing. The class and
 * its lifecycle methods are final. getInstance hands out one shared instance.
 */
package com.zalvivan.mangacomicreader.control.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.adapter.MangaListAdapter;
import com.zalvivan.mangacomicreader.control.adapter.MangaListCallback;
import com.zalvivan.mangacomicreader.view.recyclefastscroll.RecyclerFastScroller;

/*
 * Display mangas which are opened last time by user.
 */
public final class RecentFragment extends Fragment implements MangaListCallback {
    private final String logTag = "RECENT_FRAGMENT";

    public Context context;
    /**
     * Lazily created by getInstance and shared afterwards.
     */
    private static RecentFragment instance = null;
    private View recentView;
    private TextView noResultView;
    private RecyclerFastScroller fastScroller;
    public MangaListAdapter adapter;

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        recentView = inflater.inflate(R.layout.recent_fragment, container, false);
        noResultView = (TextView) recentView.findViewById(R.id.tv_no_recent);
        // Hidden until the adapter reports through setProgressVisibility.
        noResultView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) recentView.findViewById(R.id.rv_recent);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Uses the activity when onAttach has not yet filled context.
        if (context == null) {
            context = getActivity();
        }
        // Value 2 selects the recent mode of the shared adapter; library passes 0 and favorites
        // pass 1.
        adapter = new MangaListAdapter(context, 2, this);
        recyclerView.setAdapter(adapter);
        fastScroller = (RecyclerFastScroller) recentView.findViewById(R.id.rv_fast_scroll);
        // Attached after setAdapter, so the scroller follows the filled list.
        fastScroller.attachRecyclerView(recyclerView);
        return recentView;
    }

    /**
     * Creates the instance on first use; the null check is repeated under the lock so concurrent
     * first calls get the same object.
     */
    public static RecentFragment getInstance() {
        if (instance == null) {
            synchronized (LibraryFragment.class) {
                if (instance == null) {
                    instance = new RecentFragment();
                }
            }
        }

        return instance;
    }

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public final void setProgressVisibility(final int visibility) {
        // noResultView is set only in onCreateView, so this must not be called before the view
        // exists.
        noResultView.setVisibility(visibility);
    }

    /**
     * Unlike the library and favorite fragments, this forwards nothing to the host activity.
     */
    @Override
    public final void setEmptyVisibility(final int visibility) {
    }
}
