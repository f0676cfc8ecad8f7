/*
 * Reads and writes rows of the Chaps table through the shared database helper, building a Chap
 * from each row. Every method locks the helper, opens the database, runs its query or batch, then
 * closes it, so calls from this class and the other DAOs that lock the same helper run one at a
 * time. The read and downloaded flags are stored as integers, and only a stored 1 reads back as
 * true.
 */
package com.zalvivan.mangacomicreader.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvivan.mangacomicreader.model.DatabaseHelper;
import com.zalvivan.mangacomicreader.model.dao.ChapterDao;
import com.zalvivan.mangacomicreader.model.object.Chap;

import java.util.ArrayList;

public final class ChapterDaoImpl implements ChapterDao {
    /**
     * The singleton from DatabaseHelper.getInstance, also the lock object for every method here.
     */
    private final DatabaseHelper dbHelper;
    private final Context context;

    public ChapterDaoImpl(final Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(this.context);
    }

    @Override
    public final ArrayList<Chap> getChapters(final long mangaId, final int mangaLink) {
        // Locking the shared helper serializes opening, using and closing the one database across
        // all DAO instances.
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ArrayList<Chap> chaps = new ArrayList<>();

            // Keeps chapters of the given manga whose link_type matches, newest insert first,
            // since AUTOINCREMENT makes _id grow with each insert. Example: mangaId 7 and
            // mangaLink 2 are bound as "7" and "2".
            final Cursor c = db.query("Chaps", null, "idmanga=? AND link_type=?", new String[]{
                            String.valueOf(mangaId), String.valueOf(mangaLink)},
                    null, null, "_id DESC");

            while (c.moveToNext()) {
                final long chapId = c.getInt(c.getColumnIndex("_id"));
                final long chapIdManga = c.getLong(c.getColumnIndex("idmanga"));
                final int chapLinkType = c.getInt(c.getColumnIndex("link_type"));
                final String chapTitle = c.getString(c.getColumnIndex("titlechap"));
                final String chapLink = c.getString(c.getColumnIndex("chaplink"));
                // Only the value 1 counts as read; any other stored value reads as false.
                final boolean chapIsReaded = (1 == c.getInt(c.getColumnIndex("readed")));
                final boolean chapDownloaded = (1 == c.getInt(c.getColumnIndex("downloaded")));
                final String chapTimePublished = c.getString(c.getColumnIndex("timepublished"));

                chaps.add(new Chap(chapId, chapIdManga, chapLinkType, chapTitle, chapLink, chapIsReaded, chapDownloaded, chapTimePublished));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return chaps;
        }
    }

    @Override
    public final void saveChapters(final ArrayList<Chap> chaps) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            // All inserts run in one transaction, committed together when endTransaction follows
            // setTransactionSuccessful.
            db.beginTransaction();
            for (Chap chap : chaps) {
                final ContentValues values = new ContentValues();
                values.put("idmanga", chap.id_manga);
                values.put("link_type", chap.manga_link_type);
                values.put("titlechap", chap.titleChap);
                values.put("chaplink", chap.link);
                // downloaded is not written here, so a new row is not returned by the downloaded
                // queries until updateChapField sets that column to 1.
                values.put("readed", chap.getIsReaded());
                values.put("timepublished", chap.time_published);

                // The new row id, or -1 if the insert fails, is written back into the Chap passed
                // in, so the caller's list holds database ids after saving.
                chap.id = db.insert("Chaps", null, values);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Sets one integer column on the row whose _id equals chap.id; field is used as the column
     * name as given. Example: field "readed" with value 1 marks the chapter read, and "downloaded"
     * with 1 makes it appear in both downloaded queries.
     */
    public final void updateChapField(final Chap chap, final String field, final int value) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final String[] whereArgs = new String[]{"" + chap.id};

            final ContentValues cv = new ContentValues();
            cv.put(field, value);

            db.update("Chaps", cv, "_id=?", whereArgs);

            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns every downloaded chapter across all mangas and link types; no ORDER BY is given, so
     * the order is whatever SQLite returns.
     */
    public final ArrayList<Chap> getDownloadedChapters() {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ArrayList<Chap> chaps = new ArrayList<>();

            final Cursor c = db.query("Chaps", null, "downloaded=?", new String[]{"1"}, null, null, null);

            while (c.moveToNext()) {
                final long chapId = c.getInt(c.getColumnIndex("_id"));
                final long chapIdManga = c.getLong(c.getColumnIndex("idmanga"));
                final int chapLinkType = c.getInt(c.getColumnIndex("link_type"));
                final String chapTitle = c.getString(c.getColumnIndex("titlechap"));
                final String chapLink = c.getString(c.getColumnIndex("chaplink"));
                final boolean chapIsReaded = (1 == c.getInt(c.getColumnIndex("readed")));
                final boolean chapDownloaded = (1 == c.getInt(c.getColumnIndex("downloaded")));
                final String chapTimePublished = c.getString(c.getColumnIndex("timepublished"));

                chaps.add(new Chap(chapId, chapIdManga, chapLinkType, chapTitle, chapLink, chapIsReaded, chapDownloaded, chapTimePublished));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return chaps;
        }
    }

    /**
     * Same filter as getChapters plus downloaded = 1, also newest insert first; an empty list when
     * none match.
     */
    public final ArrayList<Chap> getDownloadedChaptersByManga(final long mangaId, final int mangaLink) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            final ArrayList<Chap> chaps = new ArrayList<>();

            final Cursor c = db.query("Chaps", null, "idmanga=? AND link_type=? AND downloaded=?", new String[]{
                            String.valueOf(mangaId), String.valueOf(mangaLink), "1"},
                    null, null, "_id DESC");

            while (c.moveToNext()) {
                final long chapId = c.getInt(c.getColumnIndex("_id"));
                final long chapIdManga = c.getLong(c.getColumnIndex("idmanga"));
                final int chapLinkType = c.getInt(c.getColumnIndex("link_type"));
                final String chapTitle = c.getString(c.getColumnIndex("titlechap"));
                final String chapLink = c.getString(c.getColumnIndex("chaplink"));
                final boolean chapIsReaded = (1 == c.getInt(c.getColumnIndex("readed")));
                final boolean chapDownloaded = (1 == c.getInt(c.getColumnIndex("downloaded")));
                final String chapTimePublished = c.getString(c.getColumnIndex("timepublished"));

                chaps.add(new Chap(chapId, chapIdManga, chapLinkType, chapTitle, chapLink, chapIsReaded, chapDownloaded, chapTimePublished));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return chaps;
        }
    }
}
