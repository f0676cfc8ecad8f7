/*
 * Robolectric tests of ChapActivity, opened by an explicit intent that carries a stored Manga,
 * with chapters and pages fetched from SiteServer. stored saves the catalogue first, and open
 * builds the activity. runStartedService then runs the service that the chapter fragment asked
 * for, because Robolectric only records started services. The tests cover the new-chapter marker
 * and pull-to-refresh, switching source through the spinner, marking recent and deleting a
 * chapter's cache, a signed-in user's comment and favourite, and the ad requested on the fourth
 * resume. close ends the activity and signs out, so no state leaks into the next test.
 */
package com.zalvivan.mangacomicreader.control.activity.list;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.core.CoreActivity;
import com.zalvivan.mangacomicreader.control.chapter.InfoMangaFragment;
import com.zalvivan.mangacomicreader.control.chapter.ListChapFragment;
import com.zalvivan.mangacomicreader.control.downloadservice.SampleSchedulingService;
import com.zalvivan.mangacomicreader.control.network.ServiceHandler;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manga screen, opened as Android opens it, on the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class ChapActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ChapActivity> controller;

    /** Stores the stand-in catalogue and returns the manga with this title as stored. */
    private Manga stored(String title) throws Exception {
        // The catalogue is fetched through the app's own ServiceHandler and parsed into Manga
        // objects, as the app itself does.
        JSONArray data = new JSONObject(ServiceHandler.getResponse(SiteServer.start() + "/catalogue.json")).getJSONArray("data");
        ArrayList<Manga> mangas = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) mangas.add(new Manga(data.getJSONObject(i)));
        MangaDao dao = new MangaDao(app);
        dao.saveMangas(mangas);
        // The copy re-read from the DAO is returned, so the intent carries the record as stored
        // rather than as parsed.
        for (Manga m : mangas) if (m.title.equals(title)) return dao.getManga(m.id);
        throw new AssertionError(title);
    }

    /** Opens the manga screen with the extras a grid card (or, with a count, a notification) puts. */
    private ChapActivity open(Manga manga, int newChapters) {
        Intent intent = new Intent(app, ChapActivity.class).putExtra(Utils.KEY_MANGA, manga);
        // A count of 0 leaves the extra out entirely, as a grid card would.
        if (newChapters > 0) intent.putExtra(Utils.KEY_NEW_CHAPTER_COUNT, newChapters);
        // The controller is kept in a field, so close and the ad test can drive its lifecycle.
        controller = Robolectric.buildActivity(ChapActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Plays the host: runs the service the fragment started, with its Messenger, until it ends. */
    private void runStartedService(int chapters) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        // The assertion makes sure the recorded start is the chapter service before it is run by
        // hand.
        assertEquals(SampleSchedulingService.class.getName(), started.getComponent().getClassName());
        ServiceController<SampleSchedulingService> service =
                Robolectric.buildService(SampleSchedulingService.class, started).create().startCommand(0, 1);
        // Polls the live fragment's list, then destroys the service once it is filled.
        TestSupport.waitFor(() -> ListChapFragment.getInstance().chapList.size() == chapters);
        service.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(int position) {
        // Idling first lets the RecyclerView bind rows after any change; otherwise the view holder
        // lookup returns null.
        idle();
        return ListChapFragment.getInstance().chapRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        // The controller stays null when a test fails before open.
        if (controller != null) controller.pause().stop().destroy();
        // Signing out keeps a signed-in user from carrying over into the next test.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void chapterListFillsThroughServiceMarksNewAndPullAddsGained() throws Exception {
        Manga manga = stored("Thám Tử Nhí");
        ChapActivity activity = open(manga, 1);
        runStartedService(2);
        assertEquals("Thám Tử Nhí chương 2", text(row(0), R.id.tvChap));
        // With one new chapter passed in, only the newest row, row 0, shows new_ic.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.new_ic).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.new_ic).getVisibility());
        View info = activity.getWindow().getDecorView();
        assertEquals("Thám Tử Nhí", text(info, R.id.info_title));
        assertTrue(text(info, R.id.info_author).contains("Lê Hoa"));
        assertEquals("2", InfoMangaFragment.getInstance().chapCountView.getText().toString());

        String path = "/mangak.info/tham-tu-nhi";
        // The page as served is read from disk, so the finally block can put it back.
        String page = new String(Files.readAllBytes(Paths.get("stubs/www" + path)), StandardCharsets.UTF_8);
        try {
            // Serves a copy of the page with one more chapter row placed first in chapter-list.
            SiteServer.put(path, page.replace("<div class=\"chapter-list\">", "<div class=\"chapter-list\">\n<div class=\"row\"><span>"
                    + "<a title=\"Thám Tử Nhí chương 3\" href=\"{{base}}/mangak.info/tham-tu-nhi-chuong-3\">Chương 3</a></span> <span>16-03-2016</span></div>"));
            pull(activity.findViewById(R.id.swipeContainer));
            // After the pull the list grows to 3, with the new chapter first, the spinner stops,
            // and the info tab's count reads 3.
            TestSupport.waitFor(() -> ListChapFragment.getInstance().chapList.size() == 3);
            assertEquals("Thám Tử Nhí chương 3", text(row(0), R.id.tvChap));
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing());
            assertEquals("3", InfoMangaFragment.getInstance().chapCountView.getText().toString());
        } finally {
            // Restoring the page in finally keeps later tests on the same server at two chapters,
            // even when an assertion fails.
            SiteServer.put(path, page);
        }
    }

    /** A pull ends as SwipeRefreshLayout ends it once its spinner has settled (views are not drawn here). */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // mListener is private in SwipeRefreshLayout, so reflection fetches the OnRefreshListener
        // that the app registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on before onRefresh, so the later isRefreshing check shows the
        // app switched it off itself.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void linkSpinnerListsTheOtherSourcesChapters() throws Exception {
        Manga manga = stored("Hiệp Sĩ Bóng Đêm");
        ChapActivity activity = open(manga, 0);
        runStartedService(2);
        assertEquals("Hiệp Sĩ Bóng Đêm chương 2", ListChapFragment.getInstance().chapList.get(0).titleChap);

        ((Spinner) activity.findViewById(R.id.spinner_nav)).setSelection(1);
        // Selecting spinner position 1 reloads the chapters from the other source, whose titles
        // differ. The manga's stored link_type becomes 1.
        TestSupport.waitFor(() -> ListChapFragment.getInstance().chapList.size() == 2
                && ListChapFragment.getInstance().chapList.get(0).titleChap.equals("Hiệp Sĩ Bóng Đêm 2"));
        assertEquals(1, new MangaDao(app).getManga(manga.id).link_type);
    }

    @Test
    public void openingChapterMarksRecentAndItsCacheIsDeletedAfterDialog() throws Exception {
        Manga manga = stored("Thám Tử Nhí");
        open(manga, 0);
        runStartedService(2);
        // Position 1 is the older of the two chapters.
        Chap chap = ListChapFragment.getInstance().chapList.get(1);
        ImageDao images = new ImageDao(app);

        row(1).performClick();
        // Clicking a row stores its two images before the reader starts, so the test waits on the
        // database.
        TestSupport.waitFor(() -> images.getImages(chap.id).size() == 2);
        idle();
        assertEquals(CoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening a chapter also marks the manga as recent in storage.
        assertTrue(new MangaDao(app).getManga(manga.id).recent);

        // A long press and confirmation delete the chapter's image rows and show the deleted
        // toast.
        row(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, images.getImages(chap.id).size());
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUsersCommentIsListedAndFavouriteIsStored() throws Exception {
        Intent answer = GoogleSignInApi.resultIntent("Lan", "lan@example.com", null);
        // Signs in to Firebase with the ID token from a sign-in result, so comments carry that
        // account's display name.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                Auth.GoogleSignInApi.getSignInResultFromIntent(answer).getSignInAccount().getIdToken(), null));
        Manga manga = stored("Sunny Side Club");
        ChapActivity activity = open(manga, 0);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);

        ((EditText) activity.findViewById(R.id.edt_comment)).setText("Truyện hay!");
        // After sending, the comments adapter holds exactly one item, showing the sender's name
        // and the text.
        activity.findViewById(R.id.btn_send_comment).performClick();
        idle();
        RecyclerView comments = activity.findViewById(R.id.rv_comments);
        assertEquals(1, comments.getAdapter().getItemCount());
        View comment = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lan", text(comment, R.id.messengerTextView));
        assertEquals("Truyện hay!", text(comment, R.id.messageTextView));

        CheckBox favorite = activity.findViewById(R.id.btn_favorite);
        // The tap checks the box and stores favourite on the manga.
        favorite.performClick();
        assertTrue(favorite.isChecked());
        assertTrue(new MangaDao(app).getManga(manga.id).favorite);
    }

    @Test
    public void fourthResumeRequestsAnAdThatDoesNotFill() throws Exception {
        ChapActivity activity = open(stored("Iron Blossom"), 0);
        // setup already resumed once, so the loop performs resumes 2 to 4. The ad is still null
        // after resumes 1, 2 and 3, and is set only after the fourth.
        for (int resume = 2; resume <= 4; resume++) {
            assertNull(activity.interstitialAd);
            controller.pause().resume();
        }
        assertNotNull(activity.interstitialAd);
        idle();
        // After idling, the ad request has finished without loading an ad.
        assertFalse(activity.interstitialAd.isLoaded());
    }
}
