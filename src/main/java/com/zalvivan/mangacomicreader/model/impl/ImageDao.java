/*
 * Stores and loads the page image rows of chapters in the Images table through the shared database
 * helper. As with the chapter DAO, each call locks the helper, opens the database, does its work
 * and closes it. Images are saved as a batch, read back per chapter in insertion order, and
 * deleted per chapter.
 */
package com.zalvivan.mangacomicreader.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvivan.mangacomicreader.model.DatabaseHelper;
import com.zalvivan.mangacomicreader.model.object.Image;

import java.util.ArrayList;

public final class ImageDao {

    /**
     * The singleton helper, used as the lock for every method; being public, outside code can lock
     * on it as well.
     */
    public final DatabaseHelper dbHelper;

    private final Context context;

    public ImageDao(final Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(this.context);
    }

    public final ArrayList<Image> getImages(final long chapId) {
        synchronized (dbHelper) {
            final ArrayList<Image> images = new ArrayList<>();
            final SQLiteDatabase db = dbHelper.getReadableDatabase();

            // _id ASC returns the images in the order saveImages inserted them.
            final Cursor c = db.query("Images", null, "idchap=?", new String[]{String.valueOf(chapId)}, null, null, "_id ASC");
            while (c.moveToNext()) {
                final long id = c.getInt(c.getColumnIndex("_id"));
                final long id_manga = c.getLong(c.getColumnIndex("idmanga"));
                final long id_chap = c.getLong(c.getColumnIndex("idchap"));
                final String link = c.getString(c.getColumnIndex("imglink"));
                final String linkOffline = c.getString(c.getColumnIndex("img_offline_link"));

                images.add(new Image(id, id_manga, id_chap, link, linkOffline));
            }

            c.close();
            if (db.isOpen()) {
                db.close();
            }

            return images;
        }
    }

    public final void saveImages(final ArrayList<Image> images) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            // One transaction for the whole batch, committed at endTransaction.
            db.beginTransaction();
            for (final Image img : images) {
                final ContentValues cv = new ContentValues();
                cv.put("idmanga", img.id_manga);
                cv.put("idchap", img.id_chap);
                // img_offline_link is not set here, so freshly saved images hold NULL as their
                // offline link.
                cv.put("imglink", img.link);

                // The new row id, or -1 on failure, is written back into the Image passed in.
                img.id = db.insert("Images", null, cv);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Removes every image row of the chapter; a chapter with no images deletes nothing.
     */
    public final void deleteImagesOfChap(final long chapId) {
        synchronized (dbHelper) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();

            final String where = "idchap = ?";
            final String[] whereArgs = new String[]{String.valueOf(chapId)};
            db.delete("Images", where, whereArgs);

            if (db.isOpen()) {
                db.close();
            }
        }
    }
}
