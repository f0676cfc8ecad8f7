/*
 * Shows top-rated mangas as a horizontally paged cover carousel with a circle indicator.
 * onCreateView reads the stored top-ID string from shared preferences and passes it, with this
 * fragment as NoResultListener, to a MangaCoverPagerAdapter. The adapter can then show or hide
 * tv_no_top through setNoResultVisibility. The fragment also inflates its own menu_top_frag
 * options menu, and getInstance keeps one shared instance.
 */
package com.zalvivan.mangacomicreader.control.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.adapter.MangaCoverPagerAdapter;
import com.zalvivan.mangacomicreader.control.adapter.NoResultListener;
import com.zalvivan.mangacomicreader.control.adapter.ZoomOutPageTransformer;
import com.zalvivan.mangacomicreader.view.indicator.CirclePageIndicator;

/*
 * Display top rated mangas in a paged view.
 */
public class TopFragment extends Fragment implements NoResultListener {

    private final String logTag = "TOP_FRAGMENT";
    private static TopFragment instance = null;
    /**
     * Stays empty when there is no context, no preferences or no stored value, and is then passed
     * to the adapter as is.
     */
    private String topIds = "";
    /**
     * Public and filled lazily from getActivity in onCreateView; this class never assigns it
     * anywhere else.
     */
    public Context context;
    private SharedPreferences preferences;
    private TextView noResultView;
    public MangaCoverPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    public TopFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        View v = inflater.inflate(R.layout.top_fragment, container, false);
        noResultView = (TextView) v.findViewById(R.id.tv_no_top);
        // Hidden until the adapter calls setNoResultVisibility.
        noResultView.setVisibility(View.GONE);

        if (context == null)
            context = getActivity();
        // Each guard depends on the previous one, so a missing activity falls through to the empty
        // topIds without a null dereference.
        if (context != null)
            preferences = context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null)
            topIds = preferences.getString(Utils.KEY_TOP_IDS, "");
        else
            topIds = "";
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // Equal left and right padding, together with setClipToPadding(false), lets neighbouring
        // pages show inside the padding on both sides of the current cover.
        viewPager.setPadding(Utils.getPagerPadding(context), 0, Utils.getPagerPadding(context), 0);
        viewPager.setClipToPadding(false);

        try {
            // Attach the page transformer with reversed child drawing order
            ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();
            // setPageTransformer needs Honeycomb or later; on older versions pages slide without
            // the zoom effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                viewPager.setPageTransformer(true, transformer);
            }
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        }
        // The adapter receives the raw stored string; topIds itself is not parsed here.
        pagerAdapter = new MangaCoverPagerAdapter(context, topIds, this);
        viewPager.setAdapter(pagerAdapter);
        CirclePageIndicator mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        // Bound after the adapter is set, so the indicator tracks the pager's pages.
        mIndicator.setViewPager(viewPager);
        return v;
    }

    public static TopFragment getInstance() {
        if (instance == null) {
            // The repeated check inside the lock keeps racing first calls from building two
            // instances.
            synchronized (TopFragment.class) {
                if (instance == null) {
                    instance = new TopFragment();
                }
            }
        }

        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void setNoResultVisibility(int visibility) {
        // Works only after onCreateView has assigned noResultView.
        noResultView.setVisibility(visibility);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The fragment's own menu is inflated before super is called.
        inflater.inflate(R.menu.menu_top_frag, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
