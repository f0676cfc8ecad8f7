/*
 * Owns the one SQLite database that holds mangas, their chapters and the chapter images, and
 * defines its schema. Callers share a single helper from getInstance. onCreate builds all three
 * tables at the current schema for a new install, while onUpgrade adds the columns of later
 * versions to an existing database one version step at a time.
 */
package com.zalvivan.mangacomicreader.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Lazily builds the shared helper on first call; synchronized so two racing threads cannot
     * create two helpers. Only the application context is kept, so an activity passed in is not
     * held for the life of the process.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "dbComic.db";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; the tables already carry every column
     * the upgrade steps add, so a fresh install never needs onUpgrade.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // create table Mangas
        db.execSQL("CREATE TABLE IF NOT EXISTS Mangas("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "title TEXT ,"
                + "language TEXT ,"
                + "mangalink TEXT ,"
                + "mangalink_dp_1 TEXT ,"
                + "mangalink_dp_2 TEXT ,"
                + "mangalink_type INTEGER ,"
                + "imgpath TEXT ,"
                + "top INTEGER ,"
                + "favorite INTEGER ,"
                + "recent INTEGER ,"
                + "notice TEXT ,"
                + "author TEXT ,"
                + "type TEXT ,"
                + "title_unsign TEXT"
                + ");");

        // create table Chaps
        db.execSQL("CREATE TABLE IF NOT EXISTS Chaps("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "idmanga INTEGER ,"
                + "link_type INTEGER ,"
                + "titlechap TEXT ,"
                + "chaplink TEXT ,"
                + "readed INTEGER ,"
                + "downloaded INTEGER ,"
                + "timepublished TEXT"
                + ");");

        // create table Images
        db.execSQL("CREATE TABLE IF NOT EXISTS Images("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "idmanga INTEGER ,"
                + "idchap INTEGER ,"
                + "imglink TEXT ,"
                + "img_offline_link TEXT"
                + ");");
    }

    /**
     * Each step checks the version it starts from, and the first step raises oldVersion so a
     * version 1 database falls through into the second step too. Example: from 1, Images gets
     * img_offline_link, Chaps gets downloaded, then Mangas gets recent; from 2 only recent is
     * added.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //upgrade from 1 to 2
        if (oldVersion == 1) {
            //images
            String ADD_COLUMN_QUERY = "ALTER TABLE Images ADD COLUMN img_offline_link TEXT;";
            db.execSQL(ADD_COLUMN_QUERY);
            //chaps
            ADD_COLUMN_QUERY = "ALTER TABLE Chaps ADD COLUMN downloaded INTEGER;";
            db.execSQL(ADD_COLUMN_QUERY);
            // continue with the next upgrade step
            oldVersion++;
        }

        //upgrade from 2 to 3
        if (oldVersion == 2) {
            //Mangas
            String ADD_COLUMN_QUERY = "ALTER TABLE Mangas ADD COLUMN recent INTEGER;";
            db.execSQL(ADD_COLUMN_QUERY);
        }
    }

}
