/*
 * End-to-end Robolectric tests that start from the launcher intent against SiteServer's catalogue
 * and then drive the real screens. One test reads a chapter in the pager and flings past its last
 * page into the next chapter. The other ticks chapters for download, plays DownloadManager
 * finishing by writing the files, reads a download from disk, and deletes downloads one way after
 * another. Every activity built is recorded in started, so that back closes the newest and leave
 * tears down the rest. next asserts which activity the previous screen launched before building
 * it. Views are found by the titles they display, so the assertions check what a user would see.
 */
package com.zalvivan.mangacomicreader.control.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.download.DownloadedChapActivity;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;
import com.zalvivan.mangacomicreader.control.activity.main.MainHomeActivity;
import com.zalvivan.mangacomicreader.control.chapter.ListChapFragment;
import com.zalvivan.mangacomicreader.control.downloadservice.SampleSchedulingService;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Image;
import com.zalvivan.mangacomicreader.view.HackyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a chapter and swiping into the next; downloading, listing, reading and deleting downloads; from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ReadAndDownloadTest {
    /**
     * The application shared by the DAOs, preferences and launch intent across this test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in creation order; back pops the last one and leave tears down whatever remains.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private MainHomeActivity main;

    @Before
    public void startApp() throws Exception {
        // Resetting the helper means the four stored mangas counted below come from this test's
        // own fetch.
        TestSupport.freshDatabase();
        // The language preference is fixed at 0, so the count checked below does not depend on a
        // default value.
        app.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("catalogue_url", SiteServer.start() + "/catalogue.json").putInt(Utils.KEY_LANGUAGE, 0).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = start(MainHomeActivity.class, launch);
        TestSupport.waitFor(() -> new MangaDao(app).getMangasByLanguage().size() == 4);
        // A later start lists the stored catalogue (a fetch that ends before the grid shows does not refresh it).
        leave();
        // leave has already destroyed these controllers, so clearing the list keeps @After from
        // destroying them a second time.
        started.clear();
        main = start(MainHomeActivity.class, launch);
        // Seeing a card on the second start shows that the grid lists the stored catalogue.
        TestSupport.waitFor(() -> card("Thám Tử Nhí") != null);
    }

    @After
    public void leave() {
        // Teardown runs newest first, so screens opened later close before the ones beneath them,
        // as a back stack would.
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views are laid out before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next launch.
        // The assertion fails if the screen opened a different activity than expected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Only attached children of rv_lib are scanned, so a card that is not on screen is not found.
     * Null is returned while the grid is missing or the title is not shown, and waitFor polls on
     * that. The clickable re_cv inside the card is what gets returned.
     */
    private View card(String title) {
        RecyclerView grid = main.findViewById(R.id.rv_lib);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.person_name)).getText().toString())) {
                return grid.getChildAt(i).findViewById(R.id.re_cv);
            }
        }
        return null;
    }

    /** Taps the manga's card, opens its screen and plays the host running the chapter service it starts. */
    private ChapActivity openManga(String title) throws Exception {
        // The card must be visible here; otherwise card returns null and the click throws.
        card(title).performClick();
        ChapActivity chapActivity = next(main, ChapActivity.class);
        // Robolectric only records started services, so the test builds the service from the same
        // intent and runs one command with flags 0 and startId 1.
        ServiceController<SampleSchedulingService> service = Robolectric.buildService(SampleSchedulingService.class,
                shadowOf(chapActivity).getNextStartedService()).create().startCommand(0, 1);
        RecyclerView rows = chapActivity.findViewById(R.id.rv_listchap);
        // The test waits for both the adapter count and the two bound children, so that row can
        // find the view holders afterwards.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        service.destroy();
        return chapActivity;
    }

    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here. openManga's wait makes sure both rows are laid out.
        return ((RecyclerView) activity.findViewById(R.id.rv_listchap)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A quick horizontal fling over the reader, dx > 0 moving the finger to the right. */
    private static void fling(Activity activity, int dx) {
        // All events share downTime t, and the whole gesture takes 50 ms, fast enough to count as
        // a fling. Worked example with dx -200: x runs 160, 110, 60, 10, -40, and the finger lifts
        // at -40, which is a leftward swipe toward the next page.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 160 + dx * i / 4f, 200, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
        idle();
    }

    private static Chap chapter(long mangaId, String title) {
        // A linear search by title. When the title is absent it throws an AssertionError that
        // names it.
        for (Chap chap : new ChapterDaoImpl(RuntimeEnvironment.getApplication()).getChapters(mangaId, 0)) {
            if (chap.titleChap.equals(title)) return chap;
        }
        throw new AssertionError(title);
    }

    @Test
    public void tappedChapterOpensReaderAndSwipingPastLastPageOpensNextChapterRead() throws Exception {
        ChapActivity chapActivity = openManga("Thám Tử Nhí");
        // Row 1 is the older chapter, because rows are listed newest first.
        row(chapActivity, 1).performClick();
        // The reader is only launched after the chapter's pages are fetched, so the test waits for
        // the intent instead of asserting at once.
        TestSupport.waitFor(() -> shadowOf(chapActivity).peekNextStartedActivity() != null);
        CoreActivity reader = next(chapActivity, CoreActivity.class);
        HackyViewPager pager = reader.findViewById(R.id.pager);
        String base = SiteServer.start() + "/img/";
        // The opened chapter has two pages, starting with page-1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(base + "page-1.png", reader.urls.get(0));

        // The first leftward fling moves from page index 0 to index 1.
        fling(reader, -200);
        assertEquals(1, pager.getCurrentItem());
        // A leftward fling on the last page loads the next chapter into the same reader. The urls
        // are replaced with that chapter's pages, the pager goes back to index 0, and the next
        // chapter is stored as read under manga id 2.
        fling(reader, -200);
        TestSupport.waitFor(() -> reader.urls.get(0).endsWith("page-3.png"));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(chapter(2, "Thám Tử Nhí chương 2").isReaded);

        // A rightward fling on the first page goes back to the previous chapter, whose first url
        // is page-1 again.
        fling(reader, 200);
        TestSupport.waitFor(() -> reader.urls.get(0).endsWith("page-1.png"));
    }

    private void back() {
        // The controller is removed from started first, so leave will not destroy it again.
        // onBackPressed lets the activity run its own back handling before its lifecycle ends.
        ActivityController<?> top = started.remove(started.size() - 1);
        top.get().onBackPressed();
        top.pause().stop().destroy();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the posted deletion and the list refresh run.
        idle();
    }

    /** Ticks the chapters at these rows, checks their images are queued and their offline paths stored, then
     * plays the download manager finishing: writes each file where the app expects it. */
    private List<File> download(String title, int... positions) throws Exception {
        ChapActivity chapActivity = openManga(title);
        DownloadManager manager = (DownloadManager) chapActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Requests queued by earlier downloads are counted first, so the expected total is
        // relative. Each ticked chapter should queue two images; ticking rows 0 and 1 therefore
        // raises the count by 4.
        int queued = shadowOf(manager).getRequestCount();
        List<Long> chapIds = new ArrayList<>();
        for (int position : positions) {
            row(chapActivity, position).findViewById(R.id.download_btn).performClick();
            // The chapter id is read from the fragment's list at the same position, so its stored
            // images can be looked up once queuing is done.
            chapIds.add(ListChapFragment.getInstance().chapList.get(position).id);
        }
        TestSupport.waitFor(() -> shadowOf(manager).getRequestCount() == queued + 2 * positions.length);
        List<String> uris = new ArrayList<>();
        for (int i = queued; i < queued + 2 * positions.length; i++) {
            // The outer shadowOf wraps the request that ShadowDownloadManager returns, and exposes
            // the URI it was built with.
            uris.add(shadowOf(shadowOf(manager).getRequest(i)).getUri().toString());
        }
        List<File> files = new ArrayList<>();
        for (long chapId : chapIds) {
            for (Image image : new ImageDao(app).getImages(chapId)) {
                // Each stored image's link must be one of the queued URIs, and off_link is the
                // path the app expects the finished file at.
                assertTrue(uris.contains(image.link));
                File file = new File(image.off_link);
                file.getParentFile().mkdirs();
                // A real PNG is copied to off_link, so the reader later has a decodable file on
                // disk.
                Files.copy(Paths.get("stubs/www/img/page-1.png"), file.toPath());
                files.add(file);
            }
        }
        // Every link was found among the URIs and the two counts are equal, so there is exactly
        // one file per queued request.
        assertEquals(uris.size(), files.size());
        // Closing the manga screen puts main back on top for the next download or check.
        back();
        return files;
    }

    /**
     * Titles are sorted, so the assertions do not depend on the order of the grid.
     */
    private List<String> downloaded() {
        RecyclerView grid = main.findViewById(R.id.rv_downloaded);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title_manga)).getText().toString());
        }
        Collections.sort(titles);
        return titles;
    }

    private View downloadedCard(String title) {
        RecyclerView grid = main.findViewById(R.id.rv_downloaded);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.title_manga)).getText().toString())) {
                return grid.getChildAt(i).findViewById(R.id.cv_download);
            }
        }
        // Unlike card, this throws, because it is only called once the grid is expected to be
        // filled.
        throw new AssertionError(title);
    }

    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvChap)).getText().toString());
        }
        return titles;
    }

    private static boolean shown(File file) {
        return !MemoryCacheUtils.findCacheKeysForImageUri("file://" + file, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    @Test
    public void tickedChaptersAreDownloadedListedReadAndEachDeleteRemovesThem() throws Exception {
        // Order matters: rows 0 and 1 are chapter 2 and then chapter 1. This puts chapter 2's
        // files at indices 0 and 1 and chapter 1's at indices 2 and 3.
        List<File> detective = download("Thám Tử Nhí", 0, 1);
        List<File> knight = download("Hiệp Sĩ Bóng Đêm", 0);
        List<File> summer = download("Cô Gái Mùa Hè", 0);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_downloaded, 0);
        // Choosing the drawer item switches main to the downloaded grid, which then lists the
        // three mangas.
        idle();
        assertEquals(Arrays.asList("Cô Gái Mùa Hè", "Hiệp Sĩ Bóng Đêm", "Thám Tử Nhí"), downloaded());

        downloadedCard("Thám Tử Nhí").performClick();
        DownloadedChapActivity chaps = next(main, DownloadedChapActivity.class);
        ListView list = chaps.findViewById(R.id.list_chap_downloaded);
        assertEquals(Arrays.asList("Thám Tử Nhí chương 2", "Thám Tử Nhí chương 1"), rows(list));
        // Row 1 is chapter 1, so the reader should decode files 2 and 3.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        TestSupport.waitFor(() -> shadowOf(chaps).peekNextStartedActivity() != null);
        next(chaps, CoreActivity.class);
        TestSupport.waitFor(() -> shown(detective.get(2)) && shown(detective.get(3)));
        back();

        Chap second = chapter(2, "Thám Tử Nhí chương 2"), first = chapter(2, "Thám Tử Nhí chương 1");
        // Long-pressing row 0 and confirming deletes chapter 2's files and image rows only;
        // chapter 1's files stay.
        list.getChildAt(0).performLongClick();
        confirm();
        assertEquals(Arrays.asList("Thám Tử Nhí chương 1"), rows(list));
        assertFalse(detective.get(0).exists() || detective.get(1).exists());
        assertTrue(detective.get(2).exists());
        assertEquals(0, new ImageDao(app).getImages(second.id).size());

        // Delete all from the menu empties the list and removes chapter 1's files as well.
        shadowOf(chaps).clickMenuItem(R.id.action_delete_all);
        confirm();
        assertEquals(0, rows(list).size());
        assertFalse(detective.get(2).exists() || detective.get(3).exists());
        assertEquals(0, new ImageDao(app).getImages(first.id).size());
        back();

        // With all of its chapters deleted, the first manga has already left the grid.
        // Long-pressing a card and confirming deletes that manga's downloads, leaving only the
        // third manga.
        downloadedCard("Hiệp Sĩ Bóng Đêm").performLongClick();
        confirm();
        assertEquals(Arrays.asList("Cô Gái Mùa Hè"), downloaded());
        assertFalse(knight.get(0).exists());
        assertEquals(0, new ImageDao(app).getImages(chapter(1, "Hiệp Sĩ Bóng Đêm chương 2").id).size());
        assertTrue(summer.get(0).exists());

        // Main's delete-all removes the last download, so no chapter stays marked as downloaded
        // and the empty view is shown.
        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        confirm();
        assertEquals(0, downloaded().size());
        assertFalse(summer.get(0).exists());
        assertEquals(0, new ImageDao(app).getImages(chapter(3, "Chương 2").id).size());
        assertEquals(0, new ChapterDaoImpl(app).getDownloadedChapters().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_downloaded_view).getVisibility());
    }
}
