/*
 * Reads, writes and searches rows of the Mangas table through the shared database helper, building
 * each Manga straight from a cursor row. The language chosen in the app preferences is read once
 * in the constructor, and most queries keep only rows of that language: "vi" for the VI code and
 * "en" for anything else. Every method locks the shared helper and closes the database before
 * returning, so calls across all DAOs run one at a time. Lists come back empty rather than null;
 * only getManga returns null, for a missing id.
 */
package com.zalvivan.mangacomicreader.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.model.DatabaseHelper;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

public final class MangaDao {
    private final String TAG = "MangaImp";
    private final DatabaseHelper dbHelper;
    private final Context context;
    /**
     * Read once in the constructor, so a language changed in the preferences later is not seen by
     * this instance.
     */
    private int language;

    public MangaDao(final Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(this.context);
        SharedPreferences myPrefs = context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // -1 is the value read when no language has been stored yet.
        language = myPrefs.getInt(Utils.KEY_LANGUAGE, -1);
    }

    public final ArrayList<Manga> getMangasByLanguage() {
        synchronized (dbHelper) {
            final ArrayList<Manga> mangas = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = null;

            // Any code other than VI's, including the -1 default, selects the English rows.
            if (language == Utils.LanguageType.VI.code) {
                c = db.query("Mangas", null,
                        "language=?", new String[]{"vi"},
                        null, null, "_id DESC");
            } else {
                c = db.query("Mangas", null,
                        "language=?", new String[]{"en"},
                        null, null, "_id DESC");
            }

            // The loop adds nothing when the query matched no rows.
            while (0 != c.getCount() && c.moveToNext()) {
                // Manga reads the cursor's current row, so the cursor must stay open until the
                // loop ends.
                mangas.add(new Manga(c));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return mangas;
        }
    }

    /**
     * Same language filter as getMangasByLanguage, ordered by title A to Z instead of newest
     * first.
     */
    public final ArrayList<Manga> getMangasSortedByTitle() {
        synchronized (dbHelper) {
            final ArrayList<Manga> mangas = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = null;

            if (language == Utils.LanguageType.VI.code) {
                c = db.query("Mangas", null,
                        "language=?", new String[]{"vi"},
                        null, null, "title ASC");
            } else {
                c = db.query("Mangas", null,
                        "language=?", new String[]{"en"},
                        null, null, "title ASC");
            }

            while (0 != c.getCount() && c.moveToNext()) {
                mangas.add(new Manga(c));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return mangas;
        }
    }

    /**
     * Returns every manga regardless of language, titles Z to A.
     */
    public final ArrayList<Manga> getAllMangasSortedByTitleDesc() {
        synchronized (dbHelper) {
            final ArrayList<Manga> mangas = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = db.query("Mangas", null,
                    null, null,
                    null, null, "title DESC");

            while (0 != c.getCount() && c.moveToNext()) {
                mangas.add(new Manga(c));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return mangas;
        }
    }

    /**
     * Favorites of the current language, stored as favorite = 1, in title order.
     */
    public final ArrayList<Manga> getFavoriteMangas() {
        synchronized (dbHelper) {
            final ArrayList<Manga> mangas = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = null;

            if (language == Utils.LanguageType.VI.code) {
                c = db.query("Mangas", null,
                        "favorite =? AND language=?", new String[]{"1", "vi"},
                        null, null, "title ASC");
            } else {
                c = db.query("Mangas", null,
                        "favorite =? AND language=?", new String[]{"1", "en"},
                        null, null, "title ASC");
            }
            while (0 != c.getCount() && c.moveToNext()) {
                mangas.add(new Manga(c));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return mangas;
        }
    }

    /**
     * Mangas with recent = 1 in the current language, in title order; saveMangas does not write
     * recent, so new rows appear here only after updateManga stores a 1.
     */
    public final ArrayList<Manga> getRecentMangas() {
        synchronized (dbHelper) {
            final ArrayList<Manga> mangas = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = null;

            if (language == Utils.LanguageType.VI.code) {
                c = db.query("Mangas", null,
                        "recent =? AND language=?", new String[]{"1", "vi"},
                        null, null, "title ASC");
            } else {
                c = db.query("Mangas", null,
                        "recent =? AND language=?", new String[]{"1", "en"},
                        null, null, "title ASC");
            }
            while (0 != c.getCount() && c.moveToNext()) {
                mangas.add(new Manga(c));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return mangas;
        }
    }

    /**
     * Looks up one manga by _id; returns null when no row has that id.
     */
    public final Manga getManga(final long id) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final Cursor c = db.query("Mangas", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            Manga manga = null;
            if (c.moveToNext()) {
                manga = new Manga(c);
            }
            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return manga;
        }
    }

    /**
     * Overwrites the row whose _id equals manga.id with the object's fields; author, type and
     * title_unsign are not written, so their stored values stay.
     */
    public final void updateManga(final Manga manga) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final ContentValues cv = new ContentValues();
            final String[] whereValues = new String[]{"" + manga.id};

            cv.put("title", manga.title);
            cv.put("language", manga.language);
            cv.put("mangalink", manga.link);
            cv.put("mangalink_dp_1", manga.link_dp_1);
            cv.put("mangalink_dp_2", manga.link_dp_2);
            cv.put("mangalink_type", manga.link_type);
            cv.put("imgpath", manga.img_path);
            cv.put("top", manga.getIsTop());
            cv.put("notice", manga.notice);
            cv.put("favorite", manga.getFavorite());
            // The boolean is stored as 1 or 0 so the recent = 1 filter in getRecentMangas can
            // match it.
            cv.put("recent", manga.recent ? 1 : 0);

            db.update("Mangas", cv, "_id=?", whereValues);

            if (db.isOpen()) {
                db.close();
            }
        }
    }

    public final void saveMangas(final ArrayList<Manga> mangas) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            // All inserts share one transaction and are committed together at endTransaction.
            db.beginTransaction();
            for (final Manga manga : mangas) {
                final ContentValues cv = new ContentValues();

                cv.put("title", manga.title);
                cv.put("language", manga.language);
                cv.put("mangalink", manga.link);
                cv.put("mangalink_dp_1", manga.link_dp_1);
                cv.put("mangalink_dp_2", manga.link_dp_2);
                cv.put("mangalink_type", manga.link_type);
                cv.put("imgpath", manga.img_path);
                cv.put("top", manga.getIsTop());
                cv.put("notice", manga.notice);
                cv.put("author", manga.author);
                cv.put("type", manga.type);
                cv.put("favorite", manga.getFavorite());
                cv.put("title_unsign", manga.title_unsign);

                // The new row id, or -1 on failure, is written back into each Manga so the
                // caller's list holds database ids.
                manga.id = db.insert("Mangas", null, cv);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * searchPref 1 searches favorites and 0 searches all mangas, both limited to the current
     * language and newest first; any other value returns an empty list.
     */
    public final ArrayList<Manga> searchMangas(final String searchKeyword, final int searchPref) {
        // Done before taking the lock: the keyword is lowercased and passed through
        // Utils.removeAccents, then wrapped as %word% so it matches anywhere in
        // LOWER(title_unsign). An empty keyword gives %% and matches every row with a non-null
        // title_unsign; % or _ typed in the keyword act as LIKE wildcards.
        final String word = Utils.removeAccents(searchKeyword.toLowerCase());
        synchronized (dbHelper) {
            final ArrayList<Manga> mangasResult = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = null;

            //searching in favorite
            if (searchPref == 1) {
                if (language == Utils.LanguageType.VI.code) {
                    c = db.query("Mangas", null,
                            "LOWER(title_unsign) LIKE ? AND favorite =? AND language=?", new String[]{"%" + word + "%", "1", "vi"},
                            null, null, "_id DESC");
                } else {
                    c = db.query("Mangas", null,
                            "LOWER(title_unsign) LIKE ? AND favorite =? AND language=?", new String[]{"%" + word + "%", "1", "en"},
                            null, null, "_id DESC");
                }

                while (0 != c.getCount() && c.moveToNext()) {
                    mangasResult.add(new Manga(c));
                }

                c.close();
            } else {
                //searching all
                if (searchPref == 0) {
                    if (language == Utils.LanguageType.VI.code) {
                        c = db.query("Mangas", null,
                                "LOWER(title_unsign) LIKE ? AND language=?", new String[]{"%" + word + "%", "vi"},
                                null, null, "_id DESC");
                    } else {
                        c = db.query("Mangas", null,
                                "LOWER(title_unsign) LIKE ? AND language=?", new String[]{"%" + word + "%", "en"},
                                null, null, "_id DESC");
                    }

                    while (0 != c.getCount() && c.moveToNext()) {
                        mangasResult.add(new Manga(c));
                    }

                    c.close();
                }
            }

            if (db.isOpen()) {
                db.close();
            }

            return mangasResult;
        }
    }

    /**
     * "All", matched case-sensitively, becomes the empty pattern %%, which matches every row of
     * the language whose type is not NULL. Any other value is matched as a case-insensitive
     * substring, so "action" matches a stored type of "Action, Comedy".
     */
    public final ArrayList<Manga> getMangasByType(String type) {
        if (type.equals("All")) {
            type = "";
        }
        synchronized (dbHelper) {
            final ArrayList<Manga> mangas = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = null;

            if (language == Utils.LanguageType.VI.code) {
                c = db.query("Mangas", null,
                        "LOWER(type) LIKE ? AND language=?", new String[]{"%" + type.toLowerCase() + "%", "vi"},
                        null, null, "_id DESC");
            } else {
                c = db.query("Mangas", null,
                        "LOWER(type) LIKE ? AND language=?", new String[]{"%" + type.toLowerCase() + "%", "en"},
                        null, null, "_id DESC");
            }

            while (0 != c.getCount() && c.moveToNext()) {
                mangas.add(new Manga(c));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return mangas;
        }
    }
}
