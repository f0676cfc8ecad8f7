/*
 * Shows the user's favorite mangas in a three-column staggered grid with a fast scroller, fed by a
 * MangaListAdapter created with value 1 and this fragment as its MangaListCallback. Through that
 * callback, progress visibility is applied to guideView, and empty visibility is forwarded to the
 * host MainHomeActivity. The host must therefore be a MainHomeActivity. getInstance keeps one
 * shared instance, and context comes from onAttach with a getActivity fallback.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.adapter.MangaListAdapter;
import com.zalvivan.mangacomicreader.control.adapter.MangaListCallback;
import com.zalvivan.mangacomicreader.control.activity.main.MainHomeActivity;
import com.zalvivan.mangacomicreader.view.recyclefastscroll.RecyclerFastScroller;

/*
 * Display the user's favorite mangas.
 */
public class FavoriteFragment extends Fragment implements MangaListCallback {

    public Context context;
    private final String logTag = "FAVORITE_FRAGMENT";
    /**
     * Lazily created by getInstance and shared across callers.
     */
    private static FavoriteFragment instance = null;
    private LinearLayout guideView;
    private TextView noResultView;
    private RecyclerFastScroller fastScroller;
    public MangaListAdapter adapter;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        View v = inflater.inflate(R.layout.favorite_fragment, container, false);
        guideView = (LinearLayout) v.findViewById(R.id.guide_view);
        noResultView = (TextView) v.findViewById(R.id.tv_no_favor);
        // The guide starts hidden and is shown only when the adapter calls setProgressVisibility.
        guideView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_favorite);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Falls back to the activity if onAttach has not yet set context.
        if (context == null)
            context = getActivity();
        // Value 1 selects this list's mode. LibraryFragment passes 0 and RecentFragment passes 2
        // to the same adapter class.
        adapter = new MangaListAdapter(context, 1, this);
        recyclerView.setAdapter(adapter);
        fastScroller = (RecyclerFastScroller) v.findViewById(R.id.rv_fast_scroll);
        // The scroller is attached after the adapter is set, so it tracks the populated list.
        fastScroller.attachRecyclerView(recyclerView);
        return v;
    }

    public static FavoriteFragment getInstance() {
        // The instance is checked again under the lock, so concurrent first calls still yield a
        // single fragment.
        if (instance == null) {
            synchronized (FavoriteFragment.class) {
                if (instance == null) {
                    instance = new FavoriteFragment();
                }
            }
        }

        return instance;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public final void setProgressVisibility(final int visibility) {
        // guideView exists only after onCreateView, so a callback before that point would throw a
        // NullPointerException.
        guideView.setVisibility(visibility);
    }

    /**
     * The cast throws ClassCastException if the context is not a MainHomeActivity.
     */
    @Override
    public final void setEmptyVisibility(final int visibility) {
        ((MainHomeActivity) context).setNoResultVisibility(visibility);
    }
}
