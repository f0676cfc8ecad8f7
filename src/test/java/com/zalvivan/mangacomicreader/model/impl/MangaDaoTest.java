/*
 * Stores five mangas, three English and two Vietnamese, and checks the DAO's list queries under
 * each language setting. dao() writes the language preference before building the DAO, so each DAO
 * is built after its language is set. The second test marks favourites and a recent manga. It
 * checks that these lists, the genre filter and search show only the current language's mangas. It
 * also checks that search ignores case and Vietnamese accents.
 */
package com.zalvivan.mangacomicreader.model.impl;

import android.content.Context;

import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The queries the lists rest on, under the language chosen in the dialog. */
@RunWith(RobolectricTestRunner.class)
public class MangaDaoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    private static Manga manga(String name, String language, String type) throws Exception {
        return new Manga(new JSONObject().put("id", "0").put("name", name).put("language", language)
                .put("top", "0").put("type", type).put("link", "http://127.0.0.1/x"));
    }

    private static List<String> titles(ArrayList<Manga> mangas) {
        List<String> titles = new ArrayList<>();
        for (Manga m : mangas) titles.add(m.title);
        return titles;
    }

    private static MangaDao dao(Utils.LanguageType language) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Utils.KEY_LANGUAGE, language.code).commit();
        return new MangaDao(context);
    }

    private static ArrayList<Manga> store() throws Exception {
        ArrayList<Manga> mangas = new ArrayList<>(Arrays.asList(
                manga("Đảo Hải Tặc", "vi", "Action, Hài hước"), manga("Bleach", "en", "Action"),
                manga("Conan", "vi", "Trinh thám"), manga("Air Gear", "en", "Sports, Comedy"),
                manga("Naruto", "en", "Action, Adventure")));
        // Saved once through an English DAO, yet all five are stored, as the unfiltered query
        // shows.
        dao(Utils.LanguageType.EN).saveMangas(mangas);
        return mangas;
    }

    @Test
    public void languageFilterAndSortOrders() throws Exception {
        store();
        MangaDao en = dao(Utils.LanguageType.EN);
        // Only English titles, with the last saved (Naruto) first; the sorted query runs A to Z.
        assertEquals(Arrays.asList("Naruto", "Air Gear", "Bleach"), titles(en.getMangasByLanguage()));
        assertEquals(Arrays.asList("Air Gear", "Bleach", "Naruto"), titles(en.getMangasSortedByTitle()));
        // The unfiltered descending sort puts Đảo first, so Đ sorts after the plain Latin letters
        // here.
        assertEquals(Arrays.asList("Đảo Hải Tặc", "Naruto", "Conan", "Bleach", "Air Gear"),
                titles(en.getAllMangasSortedByTitleDesc()));
        MangaDao vi = dao(Utils.LanguageType.VI);
        assertEquals(Arrays.asList("Conan", "Đảo Hải Tặc"), titles(vi.getMangasByLanguage()));
        assertEquals(Arrays.asList("Conan", "Đảo Hải Tặc"), titles(vi.getMangasSortedByTitle()));
    }

    @Test
    public void favouritesRecentsGenreAndAccentFreeSearch() throws Exception {
        ArrayList<Manga> mangas = store();
        MangaDao vi = dao(Utils.LanguageType.VI);
        // One Vietnamese and one English manga are made favourites, to show that each language
        // sees only its own.
        for (int i : new int[]{0, 1}) {
            mangas.get(i).favorite = true;
            vi.updateManga(mangas.get(i));
        }
        mangas.get(2).recent = true;
        vi.updateManga(mangas.get(2));

        assertEquals(Arrays.asList("Đảo Hải Tặc"), titles(vi.getFavoriteMangas()));
        assertEquals(Arrays.asList("Conan"), titles(vi.getRecentMangas()));
        // "dao hai" finds Đảo Hải Tặc with mode 0 and "ĐẢO" finds it with mode 1, yet "conan" with
        // mode 1 finds nothing although Conan is Vietnamese.
        assertEquals(Arrays.asList("Đảo Hải Tặc"), titles(vi.searchMangas("dao hai", 0)));
        assertEquals(Arrays.asList("Đảo Hải Tặc"), titles(vi.searchMangas("ĐẢO", 1)));
        assertEquals(Arrays.asList(), titles(vi.searchMangas("conan", 1)));
        // "hài hước" matches inside the type "Action, Hài hước", and "All" returns both Vietnamese
        // mangas.
        assertEquals(Arrays.asList("Đảo Hải Tặc"), titles(vi.getMangasByType("hài hước")));
        assertEquals(2, vi.getMangasByType("All").size());
        assertEquals("Conan", vi.getManga(mangas.get(2).id).title);

        MangaDao en = dao(Utils.LanguageType.EN);
        assertEquals(Arrays.asList("Bleach"), titles(en.getFavoriteMangas()));
        // Only Conan, a Vietnamese manga, was marked recent, so English has none.
        assertEquals(Arrays.asList(), titles(en.getRecentMangas()));
        // "act" matches inside "Action", giving Naruto before Bleach; Air Gear's "Sports, Comedy"
        // does not match.
        assertEquals(Arrays.asList("Naruto", "Bleach"), titles(en.getMangasByType("act")));
        assertEquals(Arrays.asList("Air Gear"), titles(en.searchMangas("GEAR", 0)));
    }
}
