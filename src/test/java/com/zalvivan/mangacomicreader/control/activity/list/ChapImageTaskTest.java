/*
 * Runs ChapImageTask against a local site server and checks which image links it reports and
 * stores for each chapter. The run helper builds a task for a chapter id and link, points its
 * callback at a collector, executes it, and polls until the callback has fired once, so each call
 * returns the list from one finished task. All tasks share one ImageDao, so rows saved by a run or
 * seeded beforehand are what later lookups and the preference for stored images depend on.
 * Distinct chapter ids keep the runs apart.
 */
package com.zalvivan.mangacomicreader.control.activity.list;

import android.os.AsyncTask;

import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.control.network.DownloadImageManager;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How ChapImageTask finds a chapter's image links, on the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class ChapImageTaskTest {
    /**
     * One DAO over the test application's database, handed to every task and read back by the
     * assertions, so rows a task stores are visible to the rest of the test.
     */
    private final ImageDao store = new ImageDao(RuntimeEnvironment.getApplication());

    private List<String> run(long chapId, String link) throws Exception {
        // A list of lists so the anonymous callback can add to a final reference; it is non-empty
        // only once the callback has delivered.
        final List<List<String>> result = new ArrayList<>();
        ChapImageTask task = new ChapImageTask(new Chap(chapId, 1, 0, "c", link, ""), null, store);
        task.callback = new ImageListCallback() {
            public void onImagesLoaded(ArrayList<Image> images) {
                List<String> links = new ArrayList<>();
                // Only each image's link is kept, in delivery order, so the assertions compare
                // ordered link lists.
                for (Image image : images) links.add(image.link);
                result.add(links);
            }
        };
        task.execute();
        // result.get(0) below needs the callback to have run, so the helper blocks here first.
        TestSupport.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void scrapesByHostStoresAndPrefersStoredImages() throws Exception {
        String base = SiteServer.start();
        // A googleusercontent proxy link becomes its full-size blogspot original.
        assertEquals(Arrays.asList(base + "/img/page-3.png", base + "/img/4.bp.blogspot.com/page-4.png?imgmax=0"),
                run(9001, base + "/blogtruyen.com/hiep-si-bong-dem-chuong-2"));
        // Both scraped links were saved under chapter 9001, so scraping also fills the store.
        assertEquals(2, store.getImages(9001).size());
        // truyentranhtuan and any unknown host read the script's slides_page_url_path array.
        List<String> pages = Arrays.asList(base + "/img/page-1.png", base + "/img/page-2.png");
        assertEquals(pages, run(9002, base + "/truyentranhtuan.com/hiep-si-bong-dem-chuong-1"));
        // Each run uses a new chapter id so no earlier stored images come back in place of a fresh
        // scrape.
        assertEquals(pages, run(9003, base + "/mirror/co-gai-mua-he-chuong-1"));
        // Stored images win: the page is not scraped.
        store.saveImages(new ArrayList<>(Arrays.asList(new Image(1, 9004, base + "/img/page-4.png"))));
        // The result is exactly the one seeded row, so the stored list is returned as it is.
        assertEquals(Arrays.asList(base + "/img/page-4.png"), run(9004, base + "/blogtruyen.com/hiep-si-bong-dem-chuong-1"));
    }

    @Test
    public void failedFetchGivesEmptyList() throws Exception {
        String base = SiteServer.start();
        // A missing page on either host still ends with the callback receiving an empty list.
        assertEquals(Arrays.asList(), run(9005, base + "/blogtruyen.com/no-such-chapter"));
        assertEquals(Arrays.asList(), run(9006, base + "/truyentranhtuan.com/no-such-chapter"));
        // Nothing is stored for the chapter whose fetch failed.
        assertEquals(0, store.getImages(9005).size());
    }

    @Test
    public void imageTheDownloadManagerRefusesKeepsNoOfflinePath() throws Exception {
        // Seeds a stored image with a bare file name as its link; since stored images win, the
        // task skips scraping and goes on to download it.
        store.saveImages(new ArrayList<>(Arrays.asList(new Image(1, 9007, "page-1.png"))));
        ChapImageTask task = new ChapImageTask(new Chap(9007, 1, 0, "c", "", ""), store,
                new DownloadImageManager(RuntimeEnvironment.getApplication()));
        task.downloadImages = true;
        task.execute();
        // No callback is set in this test, so completion is detected from the AsyncTask status
        // instead.
        TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // off_link stays null when the download manager does not accept the link.
        assertNull(store.getImages(9007).get(0).off_link);
    }
}
