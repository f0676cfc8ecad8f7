/*
 * Holds only static constants, one small enum and two stateless helpers, so there is no shared
 * state and no call order to respect. The private constructor keeps the class from being
 * instantiated. The string values are what actually lands in preferences and bundles. Renaming a
 * constant is harmless, but changing its value leaves data already saved under the old value
 * unread.
 */
package com.zalvivan.mangacomicreader;

import android.content.Context;

import java.text.Normalizer;

/**
 * Names shared across the app: one preferences file, one key per stored value, the intent extras,
 * and the text and layout helpers the screens call.
 */
public final class Utils {
    public static final String PREFERENCES_NAME = "manga_comic_prefs";

    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_SORT_ORDER = "sort_order";
    public static final String KEY_TOP_IDS = "top_ids";

    public static final String KEY_MANGA = "manga";
    public static final String KEY_NEW_CHAPTER_COUNT = "new_chapter_count";

    public static final String KEY_SAVED_INDEX = "saved_index";
    public static final String MANGA_PREFS_PREFIX = "manga_";

    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_COMIC_BUTTON = "comic_button";
    public static final String KEY_COMIC_BUTTON_TITLE = "comic_button_title";
    public static final String KEY_MUSIC_BUTTON = "music_button";
    public static final String KEY_MUSIC_BUTTON_TITLE = "music_button_title";
    public static final String KEY_MUSIC_SOURCE = "music_source";
    public static final String KEY_ANIME = "anime";
    public static final String KEY_ANIME_TITLE = "anime_title";
    public static final String KEY_AUDIO = "audio";
    public static final String KEY_AUDIO_TITLE = "audio_title";
    public static final String KEY_STORY = "story";
    public static final String KEY_STORY_TITLE = "story_title";
    public static final String KEY_COMIC_LAYOUT = "comic_layout";
    public static final String KEY_ART_COLOR = "art_color";
    public static final String KEY_MUSIC_COLOR = "music_color";

    public static final String KEY_ADS_FREQUENCY = "ads_frequency";
    public static final String KEY_SHOW_ADS = "show_ads";
    public static final String KEY_FULL_AD_ID = "full_ad_id";

    public enum LanguageType {
        /**
         * The number comes from the code field, not from ordinal(): VI is 0 and EN is 1, and
         * reordering the constants would not change them.
         */
        VI(0), EN(1);

        public final int code;

        LanguageType(int code) {
            this.code = code;
        }
    }

    private Utils() {
    }

    /**
     * Lower case with the Vietnamese marks and đ stripped, as title_unsign and the search compare.
     */
    public static String removeAccents(String text) {
        // Lower-casing first turns 'Đ' into 'đ' before the replacement. NFD splits an accented
        // letter into its base letter plus combining marks, and \p{M} deletes those marks. 'đ' has
        // no decomposition, so it is replaced on its own. Example: "Đảo" becomes "đảo", then
        // "đao", then "dao". A null text throws NullPointerException.
        String decomposed = Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd');
    }

    /**
     * Side padding of the Top pager, so the neighbouring covers show at its edges.
     */
    public static int getPagerPadding(Context context) {
        // Integer division of the screen width in pixels: a 1080 px wide screen gives 180 px on
        // each side, leaving 720 px for the centred page.
        return context.getResources().getDisplayMetrics().widthPixels / 6;
    }
}
