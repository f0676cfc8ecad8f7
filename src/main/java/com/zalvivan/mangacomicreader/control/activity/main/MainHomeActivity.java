/*
 * Runs the app's home screen: a navigation drawer swaps one of six fragment kinds into a single
 * container, and fragmentType records which kind is shown so the options menu and the saved state
 * can follow it. At creation the activity either asks for a language or starts a catalogue update
 * through MangaUpdater. Because the activity registers itself as the update listener, the result
 * comes back to onUpdateResult, which reloads whichever list fragment is visible. Google sign-in
 * returns an ID token that is exchanged for a Firebase credential, after which the account is
 * stored and the favorites are read. Small listener classes keep a reference to the activity and
 * call back into its package-visible fields and methods.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ServerValue;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.downloadservice.SampleAlarmReceiver;
import com.zalvivan.mangacomicreader.control.firebase.FirebaseUtil;
import com.zalvivan.mangacomicreader.control.ui.fragment.LibraryFragment;
import com.zalvivan.mangacomicreader.control.ui.fragment.DownloadedFragment;
import com.zalvivan.mangacomicreader.control.ui.fragment.FavoriteFragment;
import com.zalvivan.mangacomicreader.control.ui.fragment.InfoFragment;
import com.zalvivan.mangacomicreader.control.ui.fragment.RecentFragment;
import com.zalvivan.mangacomicreader.control.ui.fragment.TopFragment;
import com.zalvivan.mangacomicreader.control.network.MangaUpdater;
import com.zalvivan.mangacomicreader.control.network.UpdateCallback;
import com.zalvivan.mangacomicreader.lib.rate.AppRate;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.feedback.UserAccount;
import com.zalvivan.mangacomicreader.model.object.feedback.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainHomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.OnConnectionFailedListener, UpdateCallback {
    /**
     * These constants are the only values fragmentType takes in this class; they are saved under
     * "FragDisplaying" and drive the switch in onPrepareOptionsMenu.
     */
    private final int TYPE_TOP_MANGA = 0;
    private final int TYPE_FAVORITE = 1;
    private final int TYPE_ALL_COMICS = 2;
    private final int TYPE_INFORMATION = 3;
    private final int TYPE_DOWNLOADED = 4;
    private final int TYPE_RECENT = 5;
    /**
     * Starts at 0, the top manga type, until onCreate sets it from the initial fragment choice or
     * the saved state.
     */
    int fragmentType = 0;
    String[] genres;
    Context context;
    Dialog languageDialog = null;

    SharedPreferences preferences;
    private FirebaseAuth firebaseAuth;
    private com.google.firebase.auth.FirebaseUser currentUser;
    /**
     * Holds the stored language code, or -1 when none has been chosen yet; it is compared against
     * Utils.LanguageType codes.
     */
    int language;
    /**
     * Counts Back presses since the last reset; a second press while the drawer is closed leaves
     * the activity.
     */
    private int backPressCount = 0;
    String searchQuery;


    private final com.nostra13.universalimageloader.core.ImageLoader imageLoader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private GoogleApiClient googleApiClient;
    private TextView userNameView;
    private CircleImageView userPhotoView;
    /**
     * 1 means date order and 2 means name order, matching the values the two sort menu items write
     * to preferences; it defaults to 1 when nothing is stored.
     */
    private int sortOrder;
    private NavigationView navigationView;

    private Button requestButton;
    Button tryAgainButton;
    private LinearLayout noResultView;
    EditText requestEditText;
    ProgressBar progressBar;

    AlertDialog requestDialog = null;
    List<Integer> favoriteIds = new ArrayList<>();
    MangaDao favoriteStore;
    /**
     * New-manga count of the last update that added mangas, reused when the date order is chosen.
     */
    private int lastNewMangaCount = 0;
    Handler handler = null;
    Dialog genreDialog;

    DrawerLayout drawerLayout;
    /**
     * Set to this activity in onCreate and handed to each MangaUpdater, so update results arrive
     * in onUpdateResult.
     */
    private UpdateCallback fragmentListener;
    MangaUpdater dataFetcher;
    private FirebaseAnalytics analytics;
    String TAG = "MainHomeActivity";


    /**
     * Built when the activity object is constructed, which happens before onCreate assigns context
     * or preferences.
     */
    final Runnable refreshRunnable = new DataLoadRunnable(this);

    /**
     * Static helper that receives the activity explicitly. A null result does nothing. Otherwise
     * it greets the user by email, writes the account to the user's node when a reference is
     * available, and then reloads favorites.
     */
    static void handleSignInResult(MainHomeActivity activity, com.google.firebase.auth.AuthResult authResult) {
        if (authResult != null) {
            com.google.firebase.auth.FirebaseUser user = authResult.getUser();
            Toast.makeText(activity, "Welcome " + user.getEmail(), Toast.LENGTH_SHORT).show();
            // Store the signed-in account under the user's node
            if (FirebaseUtil.getCurrentUserRef() != null) {
                FirebaseUtil.getCurrentUserRef().setValue(FirebaseUtil.getAccount());
            }
            activity.loadFavorites();
        }
    }

    /**
     * Reloads without new-manga badges.
     */
    static void refreshWithTopIds(String topIds) {
        // A newCount of 0 makes the all-comics list load with no new-manga count.
        refreshCurrentFragment(topIds, 0);
    }

    /**
     * The language code is "vi" only for the VI code and "en" for anything else, including -1.
     * ServerValue.TIMESTAMP is a placeholder that Firebase replaces with the server time on write.
     * push() creates a fresh child key, so each request is stored separately, and
     * RequestSentListener receives the completion.
     */
    static void sendMangaRequest(MainHomeActivity activity, String request) {
        UserAccount account = FirebaseUtil.getAccount();
        String languageCode = activity.language == Utils.LanguageType.VI.code ? "vi" : "en";
        Request mangaRequest = new Request(account, request, languageCode, ServerValue.TIMESTAMP);
        FirebaseUtil.getRequestRef().push().setValue(mangaRequest, new RequestSentListener(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start on top of an existing task only brings that task forward
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // A non-root instance that was started by any other intent carries on normally; only a
            // launcher MAIN intent is finished.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_first);
        context = this;
        fragmentListener = this;
        backPressCount = 0;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        preferences = getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        sortOrder = preferences.getInt(Utils.KEY_SORT_ORDER, 1);

        tryAgainButton = (Button) findViewById(R.id.btn_try_again);
        progressBar = (ProgressBar) findViewById(R.id.pr_refresh);
        noResultView = (LinearLayout) findViewById(R.id.no_result_view);
        requestButton = (Button) findViewById(R.id.btn_request);
        requestButton.setOnClickListener(new RequestButtonClickListener(this));
        // With no stored language (-1) only the picker is shown, and the data fetch, the
        // empty-view check and the alarm scheduling are all skipped on this path.
        language = preferences.getInt(Utils.KEY_LANGUAGE, -1);
        if (language == -1) {
            showLanguageDialog();
        } else {
            hideEmptyViews();
            fetchData();
            // The alarm is scheduled on every creation that finds a stored language.
            SampleAlarmReceiver sampleAlarmReceiver = new SampleAlarmReceiver();
            sampleAlarmReceiver.scheduleAlarm(context);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        Thread thread = new Thread(new FirstRunRunnable(this));
        thread.start();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // On a fresh start the favorites list opens when the store holds at least one favorite,
        // and otherwise the all-comics list opens. On recreation the framework restores the
        // container's fragment, so only the type is read back.
        if (savedInstanceState == null) {
            favoriteStore = new MangaDao(context);
            boolean hasFavorites = favoriteStore.getFavoriteMangas().size() > 0;
            if (!hasFavorites) {
                FragmentManager fragmentManager = getFragmentManager();
                LibraryFragment allComicsFragment = LibraryFragment.getInstance();
                allComicsFragment.context = context;
                // Retaining the instance keeps the same fragment object across configuration
                // changes.
                allComicsFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, allComicsFragment)
                        .commit();
                fragmentType = TYPE_ALL_COMICS;
            } else {
                FragmentManager fragmentManager = getFragmentManager();
                FavoriteFragment favoriteFragment = FavoriteFragment.getInstance();
                favoriteFragment.context = context;
                favoriteFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, favoriteFragment)
                        .commit();
                fragmentType = TYPE_FAVORITE;
            }
        } else {
            // This reads the value written in onSaveInstanceState; if the key were missing, getInt
            // would return 0, the top manga type.
            fragmentType = savedInstanceState.getInt("FragDisplaying");
        }
        tryAgainButton.setOnClickListener(new TryAgainClickListener(this));
        tryAgainButton.setVisibility(View.GONE);
        analytics = FirebaseAnalytics.getInstance(this);
        userNameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_name);
        userPhotoView = (CircleImageView) navigationView.getHeaderView(0).findViewById(R.id.user_photo);
        userPhotoView.setOnClickListener(new SignInClickListener(this));
        // The ID token requested here is what onActivityResult turns into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage connects and disconnects the client along with this activity's
        // lifecycle and reports failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        firebaseAuth = FirebaseAuth.getInstance();
        // Runs last because it needs the header views and firebaseAuth that were assigned above.
        updateAccountView();
    }

    /**
     * Each call replaces dataFetcher with a new updater whose catalogue URL comes from the
     * "catalogue_url" preference, with a built-in default. The listener must be set before
     * startUpdate so that the result reaches onUpdateResult.
     */
    final void fetchData() {
        dataFetcher = new MangaUpdater(context,
                preferences.getString("catalogue_url", "https://www.dropbox.com/s/examplefileid/manga_comic_data.json?dl=1"), preferences);
        dataFetcher.listener = fragmentListener;
        dataFetcher.startUpdate();
    }

    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Pick a Language");
        LanguageDialogListener listener = new LanguageDialogListener(this);
        builder.setItems(R.array.language_array, listener);
        languageDialog = builder.create();
        // The dialog cannot be cancelled, so a language must be picked; LanguageDialogListener
        // handles the chosen item.
        languageDialog.setCancelable(false);
        languageDialog.show();
    }

    /**
     * Also replaces favoriteStore. It hides the progress bar and the retry button only when the
     * language-filtered store is non-empty; otherwise their visibility is left unchanged.
     */
    final void hideEmptyViews() {
        favoriteStore = new MangaDao(context);
        boolean hasComicStore = favoriteStore.getMangasByLanguage().size() > 0;
        if (hasComicStore) {
            progressBar.setVisibility(View.GONE);
            tryAgainButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        assert drawer != null;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The first press (count 0) shows a toast, raises the count to 1 and sets up the
            // rating prompt; the next press resets the count and exits. onResume also resets the
            // count, so leaving and returning starts the sequence over.
            if (backPressCount == 1) {
                backPressCount = 0;
                super.onBackPressed();
            } else {
                Toast.makeText(context, "Press Back again to exit app", Toast.LENGTH_SHORT).show();
                backPressCount++;
                AppRate appRate = new AppRate(context);
                // The rating prompt waits for at least 3 days and 10 launches and is skipped if
                // the app has crashed.
                appRate.setShowIfAppHasCrashed(false).setMinDaysUntilPrompt(3).setMinLaunchesUntilPrompt(10).init();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.first, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(new SearchTextListener(this));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each case sets visibility only for the items it names, and any item a case leaves out
        // keeps the visibility the menu already has. For example, only the downloaded type touches
        // action_change_language.
        switch (fragmentType) {
            case TYPE_TOP_MANGA:
            case TYPE_INFORMATION:
                menu.findItem(R.id.action_request).setVisible(false);
                menu.findItem(R.id.action_search).setVisible(false);
                menu.findItem(R.id.action_filter).setVisible(false);
                menu.findItem(R.id.action_delete_all).setVisible(false);
                menu.findItem(R.id.action_sort_by_date).setVisible(false);
                menu.findItem(R.id.action_sort_by_name).setVisible(false);
                break;
            case TYPE_FAVORITE:
                menu.findItem(R.id.action_request).setVisible(false);
                menu.findItem(R.id.action_filter).setVisible(false);
                menu.findItem(R.id.action_search).setVisible(true);
                menu.findItem(R.id.action_delete_all).setVisible(false);
                menu.findItem(R.id.action_sort_by_date).setVisible(false);
                menu.findItem(R.id.action_sort_by_name).setVisible(false);
                break;
            case TYPE_ALL_COMICS:
                menu.findItem(R.id.action_request).setVisible(false);
                menu.findItem(R.id.action_search).setVisible(true);
                menu.findItem(R.id.action_filter).setVisible(true);
                menu.findItem(R.id.action_delete_all).setVisible(false);
                // Only the option that switches away from the current order is shown
                if (sortOrder == 1) {
                    menu.findItem(R.id.action_sort_by_date).setVisible(false);
                    menu.findItem(R.id.action_sort_by_name).setVisible(true);
                } else if (sortOrder == 2) {
                    menu.findItem(R.id.action_sort_by_date).setVisible(true);
                    menu.findItem(R.id.action_sort_by_name).setVisible(false);
                }
                break;
            case TYPE_DOWNLOADED:
                menu.findItem(R.id.action_search).setVisible(false);
                menu.findItem(R.id.action_filter).setVisible(false);
                menu.findItem(R.id.action_request).setVisible(false);
                menu.findItem(R.id.action_change_language).setVisible(false);
                menu.findItem(R.id.action_sort_by_date).setVisible(false);
                menu.findItem(R.id.action_sort_by_name).setVisible(false);
                break;
            case TYPE_RECENT:
                menu.findItem(R.id.action_search).setVisible(false);
                menu.findItem(R.id.action_filter).setVisible(false);
                menu.findItem(R.id.action_request).setVisible(false);
                menu.findItem(R.id.action_sort_by_date).setVisible(false);
                menu.findItem(R.id.action_sort_by_name).setVisible(false);
                menu.findItem(R.id.action_delete_all).setVisible(false);
                break;
        }
        // The sign-in and sign-out items follow the current Firebase user, whatever fragment is
        // shown.
        currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            menu.findItem(R.id.action_sign_in).setVisible(true);
            menu.findItem(R.id.action_sign_out).setVisible(false);
        } else {
            menu.findItem(R.id.action_sign_in).setVisible(false);
            menu.findItem(R.id.action_sign_out).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_filter:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Pick a Genre");
                // For a language that is neither VI nor EN, for example -1, no genre items are
                // set, but the dialog is still created and shown.
                if (language == Utils.LanguageType.VI.code) {
                    genres = context.getResources().getStringArray(R.array.genre_vi_array);
                    builder.setItems(genres, new VietnameseGenreListener(this));
                } else if (language == Utils.LanguageType.EN.code) {
                    genres = context.getResources().getStringArray(R.array.genre_en_array);
                    builder.setItems(genres, new EnglishGenreListener(this));
                }
                genreDialog = builder.create();
                genreDialog.setCancelable(true);
                genreDialog.show();
                return true;
            case R.id.action_request:
                showRequestDialog();
                return true;
            case R.id.action_invite:
                Intent intent = new Intent(Intent.ACTION_SEND);
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                // The language is read again from preferences so the message matches the stored
                // choice: the VI code gets the Vietnamese text and any other value the English
                // one.
                language = preferences.getInt(Utils.KEY_LANGUAGE, -1);
                String message =
                        language == Utils.LanguageType.VI.code ? "App đọc truyện tranh quá hay, quá mượt, quá nhanh !!! " + link : "I found an excited app to read Mangas and Comics " + link;
                // A "share" analytics event is logged before the chooser opens.
                Bundle params = new Bundle();
                params.putString("item_id", language+"");
                params.putString("item_name", "share_n");
                params.putString("content_type", "share_fa");
                analytics.logEvent("share", params);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_app)));
                return true;
            case R.id.action_change_language:
                showLanguageDialog();
                return true;
            case R.id.action_sign_in:
                startSignIn();
                // Sign-in breaks out of the switch instead of returning, so it also reaches
                // super.onOptionsItemSelected.
                break;
            case R.id.action_sign_out:
                // Both the Firebase and the Google sessions are ended, and the header is reset to
                // the same signed-out look that updateAccountView gives.
                firebaseAuth.signOut();
                Auth.GoogleSignInApi.signOut(googleApiClient);
                currentUser = null;
                userNameView.setText("Sign in");
                userPhotoView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.g_plus));
                return true;
            // The date order keeps the last new-manga badges and the name order shows none; apply writes
            // the choice in the background.
            case R.id.action_sort_by_date:
                sortOrder = 1;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(Utils.KEY_SORT_ORDER, 1);
                editor.apply();
                refreshCurrentFragment("", lastNewMangaCount);
                break;
            case R.id.action_sort_by_name:
                sortOrder = 2;
                editor = preferences.edit();
                editor.putInt(Utils.KEY_SORT_ORDER, 2);
                editor.apply();
                // The name order has no break and falls to the end of the switch, which, like the
                // date order, then calls super.onOptionsItemSelected.
                refreshCurrentFragment("", 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call inflates a new view and replaces requestEditText and requestDialog. The send and
     * cancel listeners read these fields through the activity, so they always act on the latest
     * dialog.
     */
    final void showRequestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_request, null);
        requestEditText = (EditText) view.findViewById(R.id.edt_request);
        requestEditText.setOnFocusChangeListener(new FocusSoftInputListener(this));
        builder.setTitle(getResources().getString(R.string.request_new_manga));
        builder.setView(view).setPositiveButton(R.string.send, new RequestSendClickListener(this))
                .setNegativeButton(R.string.cancel, new RequestCancelClickListener(this));
        requestDialog = builder.create();
        requestDialog.show();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        FragmentManager fragmentManager = getFragmentManager();
        switch (item.getItemId()) {
            case R.id.nav_info: {
                InfoFragment infoFragment = InfoFragment.getInstance();
                infoFragment.context = context;
                infoFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, infoFragment)
                        .commit();
                setTitle(getString(R.string.information));
                fragmentType = TYPE_INFORMATION;
                break;
            }
            // This item opens the top manga list.
            case R.id.nav_camara: {
                TopFragment topMangaFragment = TopFragment.getInstance();
                topMangaFragment.context = context;
                topMangaFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, topMangaFragment)
                        .commit();
                setTitle(getString(R.string.top_manga));
                fragmentType = TYPE_TOP_MANGA;
                break;
            }
            case R.id.nav_gallery:
                FavoriteFragment favoriteFragment = FavoriteFragment.getInstance();
                favoriteFragment.context = context;
                favoriteFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, favoriteFragment)
                        .commit();
                setTitle(getString(R.string.favorite));
                fragmentType = TYPE_FAVORITE;
                break;
            case R.id.nav_slideshow:
                LibraryFragment allComicsFragment = LibraryFragment.getInstance();
                allComicsFragment.context = context;
                allComicsFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, allComicsFragment)
                        .commit();
                setTitle(getString(R.string.all_comics));
                fragmentType = TYPE_ALL_COMICS;
                break;
            case R.id.nav_downloaded:
                DownloadedFragment downloadedFragment = DownloadedFragment.getInstance();
                downloadedFragment.context = context;
                downloadedFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, downloadedFragment)
                        .commit();
                setTitle(getString(R.string.downloaded_manga));
                fragmentType = TYPE_DOWNLOADED;
                break;
            case R.id.nav_recent:
                RecentFragment recentFragment = RecentFragment.getInstance();
                recentFragment.context = context;
                recentFragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, recentFragment)
                        .commit();
                setTitle(getString(R.string.recent));
                fragmentType = TYPE_RECENT;
                break;
            default:
                LibraryFragment fragment = LibraryFragment.getInstance();
                fragment.context = context;
                fragment.setRetainInstance(true);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
                setTitle(getString(R.string.all_comics));
                fragmentType = TYPE_ALL_COMICS;
        }
        invalidateOptionsMenu();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Only the first visible fragment of these four is reloaded. topIds reach only the top manga
     * fragment, and newCount only the all-comics one.
     */
    static void refreshCurrentFragment(String topIds, int newCount) {
        // The fragments are reached through static getInstance calls, which is why this method
        // needs no activity; a fragment that is not visible is left untouched.
        TopFragment topMangaFragment = TopFragment.getInstance();
        FavoriteFragment favoriteFragment = FavoriteFragment.getInstance();
        LibraryFragment allComicsFragment = LibraryFragment.getInstance();
        RecentFragment recentFragment = RecentFragment.getInstance();
        if (topMangaFragment.isVisible()) {
            topMangaFragment.pagerAdapter.setMangaIds(topIds);
            topMangaFragment.pagerAdapter.notifyDataSetChanged();
        } else if (favoriteFragment.isVisible()) {
            // loadByType receives 1 here for favorites, 0 for all comics and 2 for recent.
            favoriteFragment.adapter.loadByType(1, 0);
            favoriteFragment.adapter.notifyDataSetChanged();
        } else if (allComicsFragment.isVisible()) {
            // For example, after an update that reported 5 new mangas, the call becomes
            // loadByType(0, 5).
            allComicsFragment.adapter.loadByType(0, newCount);
            allComicsFragment.adapter.notifyDataSetChanged();
        } else if (recentFragment.isVisible()) {
            recentFragment.adapter.loadByType(2, 0);
            recentFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The progress bar is hidden whatever the outcome, and newMangaCount is recorded only when
     * needUpdate is true.
     */
    @Override
    public final void onUpdateResult(boolean needUpdate, String topIds, boolean hasNewManga, int newMangaCount) {
        // hasNewManga stays false when no catalogue arrived or it and the store were both empty;
        // then the retry button is shown and, if the store has mangas, the empty views are hidden.
        if (!hasNewManga) {
            Toast.makeText(context, getString(R.string.check_connection), Toast.LENGTH_LONG).show();
            tryAgainButton.setVisibility(View.VISIBLE);
            hideEmptyViews();
        } else {
            if (tryAgainButton.isShown()) {
                tryAgainButton.setVisibility(View.GONE);
            }
        }
        if (needUpdate) {
            // For example, an update with needUpdate true and 4 new mangas stores 4. Choosing the
            // date order later calls refreshCurrentFragment("", 4), while the name order passes 0.
            lastNewMangaCount = newMangaCount;
            refreshCurrentFragment(topIds, newMangaCount);
        }
        // The null check guards the case where progressBar has not been bound.
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the one read back in onCreate.
        outState.putInt("FragDisplaying", fragmentType);
    }

    final void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // 9001 is the request code that onActivityResult checks to recognise the sign-in result.
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // A failed Google sign-in is ignored without any message.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                String idToken = account.getIdToken();
                // The null second argument means only the ID token is used, with no access token.
                com.google.firebase.auth.AuthCredential credential = com.google.firebase.auth.GoogleAuthProvider.getCredential(idToken, null);
                // A listener registered with an activity is removed when that activity stops; on
                // completion SignInCompleteListener receives the result.
                firebaseAuth.signInWithCredential(credential)
                        .addOnCompleteListener(this, new SignInCompleteListener(this));
            }
        }
        // Request code 1 handles an invitation result; when the result is not OK, a "share" event
        // with the value "inv_not_sent" is logged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Bundle params = new Bundle();
                params.putString("value", "inv_sent");
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, intent);
            } else {
                Bundle params = new Bundle();
                params.putString("value", "inv_not_sent");
                analytics.logEvent("share", params);
            }
        }
    }

    /**
     * Reads the favorites reference once; FavoriteDataListener handles the data. It is called
     * after sign-in and by updateAccountView when a user is present.
     */
    final void loadFavorites() {
        FirebaseUtil.getFavoriteRef().addListenerForSingleValueEvent(new FavoriteDataListener(this));
    }

    /**
     * Refreshes currentUser and the drawer header. A signed-in user also triggers a favorites
     * load.
     */
    final void updateAccountView() {
        currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            userNameView.setText("Sign in");
            userPhotoView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.g_plus));
        } else {
            String name = currentUser.getDisplayName();
            // A profile photo URL is loaded through the image loader; without one, a default
            // account icon is shown.
            if (currentUser.getPhotoUrl() != null) {
                String profileUrl = currentUser.getPhotoUrl().toString();
                imageLoader.displayImage(profileUrl, userPhotoView);
            } else {
                userPhotoView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_account_circle_black_36dp));
            }
            userNameView.setText(name);
            loadFavorites();
        }
    }

    /**
     * The value is passed straight to setVisibility, so it should be a View visibility constant;
     * the method is public so that code outside the activity can show or hide the no-result view.
     */
    public final void setNoResultVisibility(int value) {
        noResultView.setVisibility(value);
    }

    @Override
    protected void onResume() {

        // Resetting the count means a pending "press again" does not carry over after returning to
        // the activity.
        backPressCount = 0;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the image loader's in-memory cache when the activity is destroyed.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Any connection failure reported through enableAutoManage only shows a toast.
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }
}
