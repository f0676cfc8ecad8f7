/*
 * Drives the home screen's comic cards: the favourite box on a card and long-press removal from
 * the recent list. start() saves the catalogue address and English as the language, builds the
 * activity while AsyncTasks wait in a paused executor, then restores the default executor and
 * releases the queued fetch, so the catalogue arrives only after setup. Each test begins with an
 * empty database and ends by tearing the activity down and signing out, because the Firebase user
 * would otherwise carry into the next test.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.main.MainHomeActivity;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid card and the cover pager on the home screen, on the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MangaCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() and read by list() and drawer(); it stays null until a test starts the
     * screen, which close() checks.
     */
    private ActivityController<MainHomeActivity> controller;

    /** Launches the home screen with English chosen; waits until the catalogue is stored and listed. */
    private MainHomeActivity start() throws Exception {
        app.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("catalogue_url", SiteServer.start() + "/catalogue.json")
                .putInt(Utils.KEY_LANGUAGE, Utils.LanguageType.EN.code).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The catalogue fetch waits until the grid is on screen, as it does on a device.
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        controller = Robolectric.buildActivity(MainHomeActivity.class, launch).setup();
        // Overriding back to null restores the normal executor, so later tasks such as list
        // reloads run without draining.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Releases the catalogue fetch that setup queued.
        fetches.runAll();
        // The English catalogue has three comics, so all of them must be laid out before the test
        // goes on.
        TestSupport.waitFor(() -> list(R.id.rv_lib).getChildCount() == 3);
        return controller.get();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) controller.get().findViewById(id);
    }

    private void drawer(int item) {
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Advances the looper 100 ms so the drawer's screen switch and its list loading get
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The card of the grid showing this title. */
    private static View card(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((TextView) child.findViewById(R.id.person_name)).getText().toString().equals(title)) return child;
        }
        // Fails with the missing title as the message instead of returning null.
        throw new AssertionError(title);
    }

    @Before
    public void open() throws Exception {
        TestSupport.freshDatabase();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void favouriteBoxOnCardStoresLocallyAndForTheSignedInUser() throws Exception {
        Intent answer = GoogleSignInApi.resultIntent("Ann", "ann@example.com", null);
        // Signs in to Firebase directly with the made-up account's token before the screen starts,
        // so the card's favourite click finds a user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                Auth.GoogleSignInApi.getSignInResultFromIntent(answer).getSignInAccount().getIdToken(), null));
        start();
        // The first manga by title is Harbor Detectives, the card clicked below, and its id
        // completes the database path.
        Manga manga = new MangaDao(app).getMangasSortedByTitle().get(0);
        String path = "favorites/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + manga.id;

        card(list(R.id.rv_lib), "Harbor Detectives").findViewById(R.id.btn_favorite).performClick();
        // Lets the click's database write complete before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, TestSupport.remote(path));
        drawer(R.id.nav_gallery);
        TestSupport.waitFor(() -> list(R.id.rv_favorite).getChildCount() == 1);
        View favourite = card(list(R.id.rv_favorite), "Harbor Detectives");

        // A click on the same box on the favourites screen clears the favourite both remotely and
        // locally.
        favourite.findViewById(R.id.btn_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestSupport.remote(path));
        assertTrue(new MangaDao(app).getFavoriteMangas().isEmpty());
    }

    @Test
    public void longPressOnRecentCardRemovesItAfterTheDialog() throws Exception {
        start();
        // A long press on the All Comics grid brings up no dialog.
        card(list(R.id.rv_lib), "Iron Blossom").findViewById(R.id.re_cv).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        MangaDao dao = new MangaDao(app);
        for (Manga manga : dao.getMangasByLanguage()) {
            // Every English manga except one becomes recent, which gives two recent cards.
            manga.recent = !manga.title.equals("Harbor Detectives");
            dao.updateManga(manga);
        }
        drawer(R.id.nav_recent);
        TestSupport.waitFor(() -> list(R.id.rv_recent).getChildCount() == 2);

        card(list(R.id.rv_recent), "Iron Blossom").findViewById(R.id.re_cv).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new MangaDao(app).getRecentMangas().size());

        card(list(R.id.rv_recent), "Iron Blossom").findViewById(R.id.re_cv).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the card, leaving the other recent manga and a deleted toast.
        TestSupport.waitFor(() -> list(R.id.rv_recent).getChildCount() == 1);
        assertEquals("Sunny Side Club", new MangaDao(app).getRecentMangas().get(0).title);
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }
}
