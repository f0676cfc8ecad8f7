/*
 * Exercises the home activity the way a user would: launching it, waiting for the catalogue fetch,
 * and then using the menus, drawer entries, dialogs, search, sign-in and back presses. AsyncTask
 * work goes to a paused executor that settle() drains before advancing the main looper 700 ms, so
 * fetches run only when a test lets them, after the screen is up. start() destroys every earlier
 * controller before building a new launch, so a test can relaunch to see what persists in
 * preferences, the database or Firebase. setUp resets the catalogue address, the sign-in,
 * ServiceHandler's cached response and the database before each test.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;
import com.zalvivan.mangacomicreader.control.network.ServiceHandler;
import com.zalvivan.mangacomicreader.lib.rate.PrefsContract;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, started from the launcher on the stand-in catalogue and used by hand. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeActivityTest {
    /**
     * Language codes as stored under KEY_LANGUAGE; the tests write and compare them directly, and
     * start(-1) leaves the key unset.
     */
    private static final int VI = 0, EN = 1;
    /**
     * The three English titles in the grid's default order once the full catalogue is loaded.
     */
    private static final List<String> EN_BY_DATE = Arrays.asList("Harbor Detectives", "Sunny Side Club", "Iron Blossom");
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
    /**
     * Every controller built by start, so tearDown can pause, stop and destroy them in lifecycle
     * order.
     */
    private final List<ActivityController<MainHomeActivity>> started = new ArrayList<>();
    /** The fetches wait until the screen is up, as a network answer does. */
    private static PausedExecutorService fetches;

    @Before
    public void setUp() throws Exception {
        catalogue("/catalogue.json");
        FirebaseAuth.getInstance().signOut();
        // A fresh install: no earlier catalogue body to fall back on, no database opened yet.
        Field last = ServiceHandler.class.getDeclaredField("lastResponse");
        last.setAccessible(true);
        last.set(null, null);
        TestSupport.freshDatabase();
        fetches = new PausedExecutorService();
        // Installed after the reset, so every AsyncTask from here on waits for fetches.runAll()
        // inside settle().
        ShadowPausedAsyncTask.overrideExecutor(fetches);
    }

    @After
    public void tearDown() {
        // start() clears this list after calling tearDown, so after a test only the newest
        // controller is left to destroy and none is destroyed twice.
        for (ActivityController<MainHomeActivity> c : started) c.pause().stop().destroy();
    }

    private void catalogue(String path) {
        // Points the app at a path on the local site server; commit writes the value before the
        // next launch reads it.
        prefs.edit().putString("catalogue_url", SiteServer.start() + path).commit();
    }

    /** Leaves the earlier screens, as Android does before a new launch, and starts the launcher activity. */
    private MainHomeActivity start(int language) {
        tearDown();
        started.clear();
        // A negative language leaves the key untouched, which on a fresh test means no language is
        // saved yet.
        if (language >= 0) prefs.edit().putInt(Utils.KEY_LANGUAGE, language).commit();
        // The package's launcher intent, so the activity receives the same intent as a tap on the
        // home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class, launch).setup();
        started.add(c);
        settle();
        return c.get();
    }

    private static void settle() {
        // Runs every queued background task first so their results get posted, then advances the
        // looper 700 ms for that posted work and any delayed UI updates.
        fetches.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // At most 150 checks with an 80 ms sleep and a settle between them, about 12 seconds in
        // all; it does not fail on timeout, so the caller's assertions decide.
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(80);
            settle();
        }
        // One more settle so work set off by the final change also completes before the caller
        // asserts.
        settle();
    }

    /** Starts in the language and waits until the fetched catalogue fills the All Comics grid. */
    private MainHomeActivity startFetched(int language) throws Exception {
        final MainHomeActivity a = start(language);
        RecyclerView grid = a.findViewById(R.id.rv_lib);
        // Waits until every adapter item has a bound child, so titles() reads the whole list and
        // not a partial layout.
        until(() -> grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getItemCount());
        return a;
    }

    private static List<String> titles(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        List<String> titles = new ArrayList<>();
        // When the RecyclerView is absent because another screen is showing, the result is an
        // empty list instead of a null pointer.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            // Only children currently laid out are read, so the list follows on-screen order.
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.person_name)).getText().toString());
        }
        return titles;
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static void tapMenu(Activity a, int id) {
        // Fails the test when the item is hidden, because a user could not tap it.
        assertTrue(menu(a).findItem(id).isVisible());
        menu(a).performIdentifierAction(id, 0);
        settle();
    }

    private static void tapDrawer(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int index) {
        ListView list = dialog().getListView();
        // A click on a dialog row needs a view for it; the adapter builds one, and the index
        // serves as both position and id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        settle();
    }

    private static void type(Activity a, String query) {
        SearchView search = (SearchView) menu(a).findItem(R.id.action_search).getActionView();
        // false means the query is not submitted, so the list below must filter on the text change
        // alone.
        search.setQuery(query, false);
        settle();
    }

    private static String header(Activity a) {
        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        return ((TextView) header.findViewById(R.id.user_name)).getText().toString();
    }

    private static void signIn(Activity a) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.user_photo).performClick();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The activity must start sign-in with request code 9001, and the result is returned for
        // that same request.
        assertEquals(9001, request.requestCode);
        // A successful result carrying a made-up account name and email.
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignInApi.resultIntent("Ann Reader", "ann@example.com", null));
        settle();
    }

    @Test
    public void firstStartAsksLanguageThenShowsItsComics() throws Exception {
        // -1 leaves no language saved, so the first-start language dialog shows.
        final MainHomeActivity a = start(-1);
        AlertDialog languages = dialog();
        assertTrue(languages.isShowing());
        // Row 1 of the dialog is English, matching the EN code checked below.
        assertEquals("English (EN)", languages.getListView().getAdapter().getItem(1).toString());
        pick(1);
        // Waits on the grid, which only fills once the chosen language's comics are loaded.
        until(() -> titles(a, R.id.rv_lib).size() == 3);
        assertFalse(languages.isShowing());
        assertEquals(EN, prefs.getInt(Utils.KEY_LANGUAGE, -1));
        assertEquals(EN_BY_DATE, titles(a, R.id.rv_lib));
    }

    @Test
    public void offlineRetryFetchesAgain_laterStartCountsNewComics() throws Exception {
        // Reads the same catalogue body the server serves, from a path relative to the working
        // directory.
        String all = new String(Files.readAllBytes(Paths.get("stubs/www/catalogue.json")), StandardCharsets.UTF_8);
        JSONObject older = new JSONObject(all);
        // Removes index 6 before index 5, so removing the first does not shift the second; the
        // shorter catalogue leaves one English title.
        older.getJSONArray("data").remove(6);
        older.getJSONArray("data").remove(5);
        // Nothing is served at this path yet, so the first fetch fails.
        catalogue("/home1/down.json");
        final MainHomeActivity offline = start(EN);
        View retry = offline.findViewById(R.id.btn_try_again);
        until(() -> retry.getVisibility() == View.VISIBLE);
        // A failed fetch shows the check-connection toast as well as the retry button.
        assertEquals(app.getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
        SiteServer.put("/home1/down.json", older.toString());
        retry.performClick();
        // The button hides at once on click, before the second fetch has run.
        assertEquals(View.GONE, retry.getVisibility());
        until(() -> !titles(offline, R.id.rv_lib).isEmpty());
        assertEquals(Arrays.asList("Iron Blossom"), titles(offline, R.id.rv_lib));

        SiteServer.put("/home1/down.json", all);
        // The relaunch fetches the full catalogue, which has the two entries that were removed
        // before.
        final MainHomeActivity later = start(EN);
        until(() -> titles(later, R.id.rv_lib).size() == 3);
        assertEquals(EN_BY_DATE, titles(later, R.id.rv_lib));
        // The toast counts the entries missing from the previous load, 2 here.
        assertEquals("Updated 2 new comics", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = later.findViewById(R.id.rv_lib);
        // The two newly added comics carry the new badge in the first two slots; the comic already
        // known does not.
        for (int i = 0; i < 3; i++) {
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.new_ic).getVisibility());
        }
    }

    @Test
    public void sortByNameFilterByGenreSearchWithoutAccents() throws Exception {
        MainHomeActivity a = startFetched(VI);
        // Vietnamese titles in the default order, before any sort is chosen.
        assertEquals(Arrays.asList("Đội Bóng Học Đường", "Cô Gái Mùa Hè", "Thám Tử Nhí", "Hiệp Sĩ Bóng Đêm"),
                titles(a, R.id.rv_lib));
        tapMenu(a, R.id.action_sort_by_name);
        assertEquals(Arrays.asList("Cô Gái Mùa Hè", "Hiệp Sĩ Bóng Đêm", "Thám Tử Nhí", "Đội Bóng Học Đường"),
                titles(a, R.id.rv_lib));
        // The name sort is saved as 2 under KEY_SORT_ORDER, whose default read here is 1.
        assertEquals(2, prefs.getInt(Utils.KEY_SORT_ORDER, 1));

        tapMenu(a, R.id.action_filter);
        // Row 2 of the genre dialog is the genre picked below, and the pick also becomes the
        // screen title.
        assertEquals("Hài hước", dialog().getListView().getAdapter().getItem(2).toString());
        pick(2);
        assertEquals("Hài hước", a.getTitle().toString());
        assertEquals(Arrays.asList("Đội Bóng Học Đường", "Thám Tử Nhí"), titles(a, R.id.rv_lib));

        // Unaccented input matches accented titles, and the second query finds a title outside the
        // chosen genre, so the search runs over more than the filtered list.
        type(a, "doi bong");
        assertEquals(Arrays.asList("Đội Bóng Học Đường"), titles(a, R.id.rv_lib));
        type(a, "hiep si");
        assertEquals(Arrays.asList("Hiệp Sĩ Bóng Đêm"), titles(a, R.id.rv_lib));
    }

    @Test
    public void favoritesScreenSearchAndLandingOnThem() throws Exception {
        MainHomeActivity a = startFetched(EN);
        RecyclerView grid = a.findViewById(R.id.rv_lib);
        // Marks the third card and then the second as favourite; the favourites screen lists them
        // in the order checked below.
        grid.getChildAt(2).findViewById(R.id.btn_favorite).performClick();
        grid.getChildAt(1).findViewById(R.id.btn_favorite).performClick();
        tapDrawer(a, R.id.nav_gallery);
        assertEquals(app.getString(R.string.favorite), a.getTitle().toString());
        assertEquals(Arrays.asList("Iron Blossom", "Sunny Side Club"), titles(a, R.id.rv_favorite));
        type(a, "iron");
        assertEquals(Arrays.asList("Iron Blossom"), titles(a, R.id.rv_favorite));
        // A rotation keeps the favourites' menu.
        started.get(0).recreate();
        settle();
        // recreate replaces the activity instance, so the new one is read back from the
        // controller.
        assertTrue(menu(started.get(0).get()).findItem(R.id.action_search).isVisible());

        // A new launch opens on the favourites screen, so the All Comics grid is absent while the
        // favourites remain.
        MainHomeActivity again = start(EN);
        assertEquals(null, again.findViewById(R.id.rv_lib));
        assertEquals(Arrays.asList("Iron Blossom", "Sunny Side Club"), titles(again, R.id.rv_favorite));
    }

    @Test
    public void recentScreenListsOpenedMangas() throws Exception {
        MainHomeActivity a = startFetched(EN);
        MangaDao store = new MangaDao(a);
        // Id 5 is the comic that the recent list below then shows as Iron Blossom.
        Manga opened = store.getManga(5);
        opened.recent = true;
        store.updateManga(opened);
        tapDrawer(a, R.id.nav_recent);
        assertEquals(app.getString(R.string.recent), a.getTitle().toString());
        assertEquals(Arrays.asList("Iron Blossom"), titles(a, R.id.rv_recent));
    }

    @Test
    public void topPagerShowsTheLanguagesTopCoversAndOpensOne() throws Exception {
        MainHomeActivity a = startFetched(EN);
        tapDrawer(a, R.id.nav_camara);
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.pager);
        // Two pages, one for each of the English top ids that another test finds saved as 5 and 6.
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("Iron Blossom", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        page.findViewById(R.id.imgThumbnail).performClick();
        // A tap on the cover starts ChapActivity with the manga passed as a serializable extra, id
        // 5 here.
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(ChapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5L, ((Manga) opened.getSerializableExtra(Utils.KEY_MANGA)).id);
    }

    @Test
    public void informationShowsTheNoticeInTheChosenLanguage() throws Exception {
        // The first visit runs with no notice stored; the notice is then written, and only a fresh
        // launch is expected to show it.
        FirebaseDatabase.getInstance().getReference().child("notification").setValue(null);
        tapDrawer(start(EN), R.id.nav_info);
        Map<String, Object> notice = new HashMap<>();
        notice.put("en", "<b>Welcome</b> readers");
        notice.put("vi", "Chào bạn đọc");
        FirebaseDatabase.getInstance().getReference().child("notification").setValue(notice);
        MainHomeActivity a = start(EN);
        tapDrawer(a, R.id.nav_info);
        // The HTML tags are rendered away, leaving only the English notice text.
        assertEquals("Welcome readers", ((TextView) a.findViewById(R.id.tv_infor)).getText().toString());
    }

    @Test
    public void signInFromTheDrawerHeaderAndSignOut() throws Exception {
        MainHomeActivity a = start(EN);
        assertEquals("Sign in", header(a));
        signIn(a);
        assertEquals("Ann Reader", header(a));
        // A toast greets the user by the signed-in email.
        assertTrue(ShadowToast.showedToast("Welcome ann@example.com"));
        tapDrawer(a, R.id.nav_slideshow);
        // On this screen the sign-in item is hidden and a sign-out item is offered instead.
        assertFalse(menu(a).findItem(R.id.action_sign_in).isVisible());
        tapMenu(a, R.id.action_sign_out);
        assertEquals("Sign in", header(a));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void requestDialogSendsTwoOrMoreCharacters() throws Exception {
        // Clears the requests node so the counts below see only this test's entries.
        FirebaseDatabase.getInstance().getReference().child("requests").setValue(null);
        MainHomeActivity a = startFetched(EN);
        signIn(a);
        type(a, "one piece");
        View requestButton = a.findViewById(R.id.btn_request);
        // The request button is shown after a search while signed in.
        assertTrue(requestButton.isShown());
        requestButton.performClick();
        AlertDialog request = dialog();
        ((EditText) request.findViewById(R.id.edt_request)).setText("One Piece");
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(request.isShowing());
        assertEquals("Your request is sent", ShadowToast.getTextOfLatestToast());
        Map<?, ?> requests = (Map<?, ?>) TestSupport.remote("requests");
        assertEquals(1, requests.size());
        Map<?, ?> sent = (Map<?, ?>) requests.values().iterator().next();
        assertEquals("One Piece", sent.get("request"));
        assertEquals("en", sent.get("language"));
        // The stored entry carries the text, the language code, a numeric timestamp and the
        // signed-in account's email.
        assertTrue(sent.get("timestamp") instanceof Long);
        assertEquals("ann@example.com", ((Map<?, ?>) sent.get("account")).get("user_email"));

        // A one-character request sends nothing: the count stays at 1.
        requestButton.performClick();
        ((EditText) dialog().findViewById(R.id.edt_request)).setText("x");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, ((Map<?, ?>) TestSupport.remote("requests")).size());
    }

    @Test
    public void shareOpensTheChooserAndLogsAnEvent() throws Exception {
        MainHomeActivity a = start(EN);
        // Earlier events are counted first, so only the share's own event is checked.
        int events = FirebaseAnalytics.getInstance(a).getLoggedEvents().size();
        tapMenu(a, R.id.action_invite);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I found an excited app to read Mangas and Comics https://play.google.com/store/apps/details?id="
                + a.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        List<android.util.Pair<String, android.os.Bundle>> logged = FirebaseAnalytics.getInstance(a).getLoggedEvents();
        assertEquals(events + 1, logged.size());
        assertEquals("share", logged.get(events).first);
        assertEquals("share_n", logged.get(events).second.getString("item_name"));
    }

    @Test
    public void changingLanguageReloadsTheListAndFetches() throws Exception {
        MainHomeActivity a = startFetched(EN);
        // The English top ids as saved after the fetched catalogue.
        assertEquals("5,6", prefs.getString(Utils.KEY_TOP_IDS, ""));
        tapMenu(a, R.id.action_change_language);
        // Row 0 is Vietnamese; the grid switches to the stored Vietnamese list before any fetch
        // runs.
        pick(0);
        assertEquals(VI, prefs.getInt(Utils.KEY_LANGUAGE, -1));
        assertEquals(Arrays.asList("Đội Bóng Học Đường", "Cô Gái Mùa Hè", "Thám Tử Nhí", "Hiệp Sĩ Bóng Đêm"),
                titles(a, R.id.rv_lib));
        // The top ids change only after the fetch for the new language completes.
        until(() -> "1,3".equals(prefs.getString(Utils.KEY_TOP_IDS, "")));
        assertEquals("1,3", prefs.getString(Utils.KEY_TOP_IDS, ""));
    }

    @Test
    public void ratePromptAfterThreeDaysAndTenLaunchesButNotAfterACrash() throws Exception {
        app.getSharedPreferences("yoursharedprefs", Context.MODE_PRIVATE).edit().putBoolean("key", false).commit();
        SharedPreferences rate = app.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Four days back meets the age condition, and the count of 8 means only the second launch
        // below brings up the prompt.
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        rate.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, 8).putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, fourDaysAgo).commit();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // The launches below install a new default handler; the test later calls it directly to
        // report a crash.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            start(EN).onBackPressed();
            settle();
            Dialog before = ShadowDialog.getLatestDialog();
            start(EN).onBackPressed();
            settle();
            AlertDialog prompt = dialog();
            assertNotSame(before, prompt);
            assertTrue(prompt.isShowing());
            // The neutral button closes the prompt and resets the launch count to 0.
            prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            settle();
            assertFalse(prompt.isShowing());
            assertEquals(0, rate.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0));

            rate.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, 20).putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, fourDaysAgo).commit();
            // An exception reported through the installed handler counts as a crash, after which
            // even 20 launches and four days bring no new prompt: the latest dialog stays the old
            // one.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
            start(EN).onBackPressed();
            settle();
            assertSame(prompt, dialog());
        } finally {
            // Restores the runner's handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void drawerOpensOnFirstRunAndBackTwiceExits() throws Exception {
        MainHomeActivity a = start(EN);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // On the first run the drawer opens without any user action.
        until(() -> drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open shows no exit toast.
        a.onBackPressed();
        assertFalse(ShadowToast.showedToast("Press Back again to exit app"));
        // Closed without animation, so the next back press sees the drawer already shut.
        drawer.closeDrawer(GravityCompat.START, false);
        a.onBackPressed();
        assertEquals("Press Back again to exit app", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second back press finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        MainHomeActivity again = start(EN);
        // Later launches leave the drawer closed.
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }
}
