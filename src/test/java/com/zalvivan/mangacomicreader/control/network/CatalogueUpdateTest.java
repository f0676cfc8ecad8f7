/*
 * Runs the catalogue update against JSON served by SiteServer and checks the listener's four
 * values, the toast, the preferences written and the stored mangas. Each update first sets the
 * language preference, then waits until the listener fires. It returns the listener's arguments
 * joined by spaces as "needUpdate topIds hasNew count". The first test grows the catalogue and
 * switches language, showing that new entries are counted beyond those already stored and that top
 * ids follow the language. The second test covers an empty list, a missing page and a response
 * without a version.
 */
package com.zalvivan.mangacomicreader.control.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;

/** The catalogue update, MangaUpdater -> UpdateTask -> ServiceHandler -> MangaDao. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueUpdateTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Runs one update as MainHomeActivity.fetchData does; returns what the listener got. */
    private String update(String path, Utils.LanguageType language) throws Exception {
        prefs.edit().putInt(Utils.KEY_LANGUAGE, language.code).commit();
        MangaUpdater updater = new MangaUpdater(context, SiteServer.start() + path, prefs);
        final String[] result = new String[1];
        // The update finishes asynchronously, so the listener fills a one-slot array that waitFor
        // polls until it is set.
        updater.listener = (needUpdate, topIds, hasNew, count) -> result[0] = needUpdate + " " + topIds + " " + hasNew + " " + count;
        updater.startUpdate();
        TestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    private String toast(int count) {
        // Expected toast text, for example the update string, then 3, then the new_comics string,
        // all joined by single spaces.
        return context.getString(R.string.update) + " " + count + " " + context.getString(R.string.new_comics);
    }

    @Test
    public void newEntriesBeyondTheStoredCountAndTopIdsPerLanguage() throws Exception {
        // In an empty store every entry is new. The test expects 3 counted for English and top ids
        // 5 and 6, while all 7 entries are stored whatever their language.
        assertEquals("true 5,6 true 3", update("/catalogue.json", Utils.LanguageType.EN));
        assertEquals(toast(3), ShadowToast.getTextOfLatestToast());
        assertEquals("5,6", prefs.getString(Utils.KEY_TOP_IDS, null));
        assertEquals("Comics", prefs.getString(Utils.KEY_COMIC_BUTTON_TITLE, null));
        assertEquals(7, new MangaDao(context).getAllMangasSortedByTitleDesc().size());

        JSONObject catalogue = new JSONObject(ServiceHandler.getResponse(SiteServer.start() + "/catalogue.json"));
        // Adds two Vietnamese entries (ids 8 and 10) and one English entry (id 9); only entry 8
        // has top set.
        for (String[] entry : new String[][]{{"8", "Mới", "vi", "1"}, {"9", "New", "en", "0"}, {"10", "Mới Nữa", "vi", "0"}}) {
            catalogue.getJSONArray("data").put(new JSONObject().put("id", entry[0]).put("name", entry[1])
                    .put("language", entry[2]).put("top", entry[3]).put("link", ""));
        }
        SiteServer.put("/catalogue-more.json", catalogue.toString());
        ShadowToast.reset();
        // In Vietnamese the count is 2, because ids 8 and 10 are new Vietnamese entries and 9 is
        // English. The Vietnamese top ids now include the new 8.
        assertEquals("true 1,3,8 true 2", update("/catalogue-more.json", Utils.LanguageType.VI));
        assertEquals(toast(2), ShadowToast.getTextOfLatestToast());
        assertEquals("1,3,8", prefs.getString(Utils.KEY_TOP_IDS, null));
        MangaDao vi = new MangaDao(context);
        // The last appended entry, id 10, comes first in the language list, and 6 of the stored
        // mangas are Vietnamese.
        assertEquals("Mới Nữa", vi.getMangasByLanguage().get(0).title);
        assertEquals(6, vi.getMangasByLanguage().size());

        ShadowToast.reset();
        // Back in English with the same catalogue, all 10 entries are already stored. So
        // needUpdate is false, the count is 0 and no toast shows, yet hasNew stays true and top
        // ids return to the English 5,6.
        assertEquals("false 5,6 true 0", update("/catalogue-more.json", Utils.LanguageType.EN));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(10, vi.getAllMangasSortedByTitleDesc().size());
    }

    @Test
    public void emptyListIsMaintenanceOnlyWithAnEmptyStoreAndANullOrVersionlessResponseChangesNothing() throws Exception {
        SiteServer.put("/maintenance.json", "{\"version\":\"4\",\"settings\":{},\"data\":[]}");
        // A version with an empty data list and an empty store counts as maintenance and shows a
        // fixed notice; the double space is an empty topIds string.
        assertEquals("false  false 0", update("/maintenance.json", Utils.LanguageType.VI));
        assertEquals("Server is being maintained. Please try again after 15 minutes", ShadowToast.getTextOfLatestToast());

        // lastResponse is static, so it carries over between requests unless cleared here.
        ServiceHandler.lastResponse = null;
        ShadowToast.reset();
        // A page the server does not have and a response without "version" both give the empty
        // result, with no toast and no stored mangas.
        assertEquals("false  false 0", update("/no-such-catalogue.json", Utils.LanguageType.VI));
        assertEquals(0, ShadowToast.shownToastCount());
        SiteServer.put("/no-version.json", "{\"settings\":{},\"data\":[]}");
        assertEquals("false  false 0", update("/no-version.json", Utils.LanguageType.VI));
        assertEquals(0, new MangaDao(context).getAllMangasSortedByTitleDesc().size());

        update("/catalogue.json", Utils.LanguageType.VI);
        ShadowToast.reset();
        // Once the store holds the catalogue, the same empty list no longer shows the notice, and
        // hasNew turns true.
        assertEquals("false  true 0", update("/maintenance.json", Utils.LanguageType.VI));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
