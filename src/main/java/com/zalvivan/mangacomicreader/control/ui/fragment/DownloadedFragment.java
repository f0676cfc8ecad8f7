/*
 * Shows the user's downloaded chapters in a three-column vertical staggered grid backed by
 * DownloadedAdapter. The fragment passes itself to the adapter as its CountListener, so count
 * changes arrive in onCountChanged and switch the empty-state view on or off. The delete-all menu
 * item opens a confirmation dialog whose buttons hand the same adapter to
 * DeleteAllDownloadsListener and DialogDismissListener. getInstance returns one shared instance,
 * and context comes from onAttach, with a getActivity fallback in onCreateView.
 */
package com.zalvivan.mangacomicreader.control.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.adapter.CountListener;
import com.zalvivan.mangacomicreader.control.adapter.DeleteAllDownloadsListener;
import com.zalvivan.mangacomicreader.control.adapter.DialogDismissListener;
import com.zalvivan.mangacomicreader.control.adapter.DownloadedAdapter;

/*
 * Display chapters downloaded by user.
 */
public class DownloadedFragment extends Fragment implements CountListener {

    @SuppressWarnings("unused")
    private final String logTag = "DOWNLOADED_FRAGMENT";
    /**
     * Set in onAttach and read in onCreateView to build the adapter; stays null until the fragment
     * is attached or its view is created.
     */
    public Context context;
    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static DownloadedFragment instance = null;
    private DownloadedAdapter adapter;
    private RelativeLayout noResultView;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        // onAttach normally fills context first; this covers the case where it is still null when
        // the view is built.
        if (context == null) {
            context = getActivity();
        }
        View v = inflater.inflate(R.layout.downloaded_fragment, container, false);
        // onCountChanged writes to this view, so it is looked up before the adapter that reports
        // counts is created.
        noResultView = (RelativeLayout) v.findViewById(R.id.no_downloaded_view);
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_downloaded);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        // Passing this as the CountListener is what routes item-count changes back to
        // onCountChanged.
        adapter = new DownloadedAdapter(context, this);
        rv.setAdapter(adapter);
        // Needed so onOptionsItemSelected receives menu clicks; onCreateOptionsMenu here only
        // calls super and inflates nothing of its own.
        setHasOptionsMenu(true);
        return v;
    }

    public static DownloadedFragment getInstance() {

        // The null check is repeated inside the lock, so two threads racing past the outer check
        // still create only one instance.
        if (instance == null) {
            synchronized (DownloadedFragment.class) {
                if (instance == null) {
                    instance = new DownloadedFragment();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_all) {
            // Ask before deleting all downloaded chapters
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage(R.string.delete_all_chap)
                    .setPositiveButton(R.string.delete, new DeleteAllDownloadsListener(adapter))
                    .setNegativeButton(R.string.skip, new DialogDismissListener(adapter));
            builder.create().show();
            // Returning true marks the delete-all click as handled; every other item falls through
            // to super.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Hide the empty view when there are downloaded chapters, otherwise show it.
    @Override
    public final void onCountChanged(final int count) {
        // Any count above 0 hides the empty view, and 0 or a negative count shows it; INVISIBLE
        // keeps its layout space while hidden.
        if (count > 0)
            noResultView.setVisibility(View.INVISIBLE);
        else
            noResultView.setVisibility(View.VISIBLE);
    }
}
