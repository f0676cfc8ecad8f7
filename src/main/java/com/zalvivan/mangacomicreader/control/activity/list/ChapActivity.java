/*
 * Shows one manga as a tabbed pager built by MangaPagerAdapter from the manga and new-chapter
 * count in the starting intent, opened on page 1 unless saved pager state restores another page.
 * onNewIntent reuses the screen for a different manga by pointing the shared chapter-list fragment
 * at it, retitling the toolbar and reloading that manga's saved read position. onResume counts
 * resumes down from a frequency stored in preferences and loads an interstitial ad when the count
 * reaches zero, if ads are enabled there.
 */
package com.zalvivan.mangacomicreader.control.activity.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.adapter.MangaPagerAdapter;
import com.zalvivan.mangacomicreader.control.chapter.InfoMangaFragment;
import com.zalvivan.mangacomicreader.control.chapter.ListChapFragment;
import com.zalvivan.mangacomicreader.model.object.Manga;

public class ChapActivity extends AppCompatActivity {
    private Context context;
    private MangaPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private final String positionKey = "view pager position";
    private final String tag = "CHAPACTIVITY";
    private SharedPreferences preferences;
    /**
     * Resumes left before the next ad. onCreate replaces it from preferences, so this initializer
     * only holds until then.
     */
    private int adCounter = 3;
    private boolean showAds;
    InterstitialAd interstitialAd;

    /**
     * Registered as a test device on every ad request built in onResume.
     */
    private String testDeviceId = "YOUR_TEST_DEVICE_ID";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chap);

        this.context = this;

        this.preferences = this.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);

        // Status bar colouring needs API 21; older versions keep the theme's default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat
                    .getColor(context, R.color.colorPrimaryDark));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Expects the starting intent to carry extras holding the manga; the new-chapter count
        // defaults to 0.
        Bundle extras = getIntent().getExtras();
        Manga manga = (Manga) extras.getSerializable(Utils.KEY_MANGA);
        int index = extras.getInt(Utils.KEY_NEW_CHAPTER_COUNT, 0);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        pagerAdapter = new MangaPagerAdapter(getSupportFragmentManager(), context, manga, appBarLayout, index);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        // The restore below runs after this, so saved pager state overrides the default opening on
        // page 1.
        viewPager.setCurrentItem(1);

        if (savedInstanceState != null) {
            Parcelable viewPagerState = savedInstanceState.getParcelable(positionKey);
            viewPager.onRestoreInstanceState(viewPagerState);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }

        this.adCounter = this.preferences.getInt(Utils.KEY_ADS_FREQUENCY, 3);
        this.showAds = this.preferences.getBoolean(Utils.KEY_SHOW_ADS, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home finishes this activity, returning to whatever is beneath it, instead of
        // launching a parent screen.
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The fragment's state is overwritten in place instead of rebuilding the pager for the new
        // manga.
        Manga manga = (Manga) intent.getSerializableExtra(Utils.KEY_MANGA);
        int index = intent.getIntExtra(Utils.KEY_NEW_CHAPTER_COUNT, 0);
        ListChapFragment fragment = ListChapFragment.getInstance();
        fragment.manga = manga;
        fragment.pendingIndex = index;
        // Makes later getIntent calls return this intent instead of the one that created the
        // activity.
        setIntent(intent);
        ((ChapActivity) fragment.getActivity()).setToolbarTitle(fragment.manga.title);
        // Per-manga preferences are keyed by title, so two manga with the same title share one
        // saved index.
        fragment.prefName = Utils.MANGA_PREFS_PREFIX + fragment.manga.title;
        fragment.prefs = fragment.context.getSharedPreferences(fragment.prefName, Context.MODE_PRIVATE);
        fragment.savedIndex = fragment.prefs.getInt(Utils.KEY_SAVED_INDEX, -1);
        // refresh the chapter list for the new manga and scroll relative to the saved position
        if (fragment.chapAdapter != null) {
            fragment.chapAdapter.loadChaps();
            fragment.chapAdapter.notifyDataSetChanged();
            // The argument is getItemCount() minus savedIndex minus 2. With nothing saved (-1) it is
            // getItemCount() - 1. With 10 saved and 50 items it is 38.
            fragment.chapRecycler.scrollToPosition(fragment.chapAdapter.getItemCount() - fragment.savedIndex - 2);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With frequency 3 the counter goes 3 to 2 to 1 to 0 over the first three resumes, and the
        // fourth loads an ad and resets to 3. Frequency 0 loads an ad on every resume, and a
        // negative value is only decremented, so no ad loads.
        if (this.showAds && this.adCounter == 0) {
            this.interstitialAd = new InterstitialAd(this);
            // A preference can override the ad unit id; the string resource is the fallback.
            String adId = this.preferences.getString(Utils.KEY_FULL_AD_ID, this.getResources().getString(R.string.full_ads_list_id));
            this.interstitialAd.setAdUnitId(adId);
            // The listener shows the ad once it has loaded; nothing here displays it.
            this.interstitialAd.setAdListener(new InterstitialAdListener(this));

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(this.testDeviceId)
                    .setRequestAgent("android_studio:ad_template").build();
            this.interstitialAd.loadAd(adRequest);
            this.adCounter = this.preferences.getInt(Utils.KEY_ADS_FREQUENCY, 3);
        } else {
            this.adCounter--;
        }

    }

    public final void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    /**
     * Static, so callers need no activity reference. It writes into the info fragment's counter
     * only once that view exists.
     */
    public static void showChapCount(int count) {
        InfoMangaFragment infoFragment = InfoMangaFragment.getInstance();
        if (infoFragment.chapCountView != null) {
            infoFragment.chapCountView.setText(String.valueOf(count));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under positionKey and read back in onCreate.
        Parcelable viewPagerState = viewPager.onSaveInstanceState();
        outState.putParcelable(positionKey, viewPagerState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
