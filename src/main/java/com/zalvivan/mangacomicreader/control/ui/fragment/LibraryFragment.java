/*
 * Shows all mangas in a three-column staggered grid with a fast scroller, using a MangaListAdapter
 * created with value 0 and this fragment as its callback. Progress visibility is applied to the
 * tv_no_lib text view, and empty visibility is forwarded to the host MainHomeActivity. search
 * replaces the adapter's list directly with a MangaDao query and refreshes the grid, so it works
 * only after onCreateView has created the adapter.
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
import com.zalvivan.mangacomicreader.control.activity.main.MainHomeActivity;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.view.recyclefastscroll.RecyclerFastScroller;

/*
 * Display all mangas in Database and in Manga Library.
 */
public class LibraryFragment extends Fragment implements MangaListCallback {
    @SuppressWarnings("unused")
    private final String logTag = "LIBRARY_FRAGMENT";

    public Context context;
    /**
     * Lazily created by getInstance and reused afterwards.
     */
    private static LibraryFragment instance = null;
    private View libraryView;
    private TextView noResultView;
    private RecyclerFastScroller fastScroller;

    public MangaListAdapter adapter;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        libraryView = inflater.inflate(R.layout.lib_fragment, container, false);
        noResultView = (TextView) libraryView.findViewById(R.id.tv_no_lib);
        // Hidden at first, until the adapter changes it through setProgressVisibility.
        noResultView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) libraryView.findViewById(R.id.rv_lib);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Covers the case where onAttach has not yet supplied a context.
        if (context == null) {
            context = getActivity();
        }
        // Value 0 selects the library mode of the shared adapter; favorites use 1 and recent uses
        // 2.
        adapter = new MangaListAdapter(context, 0, this);
        recyclerView.setAdapter(adapter);
        fastScroller = (RecyclerFastScroller) libraryView.findViewById(R.id.rv_fast_scroll);
        fastScroller.attachRecyclerView(recyclerView);
        return libraryView;
    }

    public static LibraryFragment getInstance() {

        if (instance == null) {
            // Rechecking inside the lock means only one thread creates the instance.
            synchronized (LibraryFragment.class) {
                if (instance == null) {
                    instance = new LibraryFragment();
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
        // The progress state is shown on the same text view that onCreateView hid, not on a
        // separate progress widget.
        noResultView.setVisibility(visibility);
    }

    /**
     * Casting to MainHomeActivity fails if the fragment sits in any other activity.
     */
    @Override
    public final void setEmptyVisibility(final int visibility) {
        ((MainHomeActivity) context).setNoResultVisibility(visibility);
    }

    // Search mangas from database by keyword and update view.
    public final void search(final String keyword) {
        // newCount is reset to 0 together with the list swap, so state from the previous list is
        // not carried over.
        adapter.newCount = 0;
        // A new MangaDao is built on the adapter's context for each search.
        adapter.mangaDatabase = new MangaDao(adapter.context);
        // The keyword is passed to getMangasByType, and its result becomes the adapter's whole
        // list.
        adapter.mangas = adapter.mangaDatabase.getMangasByType(keyword);
        // The entire list object was replaced, so a full notifyDataSetChanged is used instead of
        // per-item notifications.
        adapter.notifyDataSetChanged();
    }
}
