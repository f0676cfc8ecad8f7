/*
 * Holds the settings and results of one manga list update, which UpdateTask reads and writes
 * directly through these fields. startUpdate launches that task, and listener must be set before
 * it for the result to be delivered.
 */
package com.zalvivan.mangacomicreader.control.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Loads the manga list from the server and adds the new entries to the db.
 */
public final class MangaUpdater {

    private final String TAG = "ParseJson";
    private final String KEY_COMIC = "comic";
    private final String KEY_VERSION = "version";
    private final String KEY_DATA = "data";
    private final String KEY_ID = "id";
    private final String KEY_LANGUAGE = "language";
    private final String KEY_NAME = "name";
    private final String KEY_LINK = "link";
    private final String KEY_BACKUP_LINK_1 = "link du phong 1";
    private final String KEY_BACKUP_LINK_2 = "link du phong 2";
    private final String KEY_IMG_PATH = "img path";
    private final String KEY_TOP = "top";
    private final String KEY_NOTICE = "notice";
    private final String KEY_AUTHOR = "author";
    private final String KEY_TYPE = "type";

    final ServiceHandler serviceHandler;
    final MangaDao mangaDb;
    final Context context;
    final SharedPreferences prefs;
    /**
     * Filled by UpdateTask in server order and never cleared, so repeated updates on the same
     * instance append to it.
     */
    final ArrayList<Manga> onlineMangas;
    ArrayList<Manga> dbMangas;

    public UpdateCallback listener;

    /**
     * Replaced by the constructor's url argument.
     */
    String url = "http://api.androidhive.info/contacts/";
    JSONArray jsonData;
    /**
     * Results of the latest run, written in the background and read in onPostExecute.
     */
    boolean needUpdate = false;
    String vietnameseIds = "";
    String vietnameseTopIds = "";
    String englishTopIds = "";

    int onlineCount;
    int dbCount;

    boolean hasNewManga = false;
    int newMangaCount = 0;
    boolean inMaintenance;

    public MangaUpdater(Context context, String url, SharedPreferences prefs) {
        this.context = context;
        this.url = url;
        this.prefs = prefs;
        serviceHandler = new ServiceHandler(context);
        mangaDb = new MangaDao(context);
        onlineMangas = new ArrayList<>();
        inMaintenance = false;
    }

    /**
     * Each call starts a new AsyncTask that works on these same fields.
     */
    public final void startUpdate() {
        new UpdateTask(this).execute();
    }


}
