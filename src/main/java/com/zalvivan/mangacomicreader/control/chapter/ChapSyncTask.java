/*
 * Background task that compares a manga's stored chapters with the list fetched by ChapterParser
 * and saves the online entries the database lacks. It then hands the full online list to
 * ChapsCallback on the main thread. If a ProgressDialog is given, it is shown at construction, and
 * cancelling it cancels the task through TaskCancelListener.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalvivan.mangacomicreader.control.network.ChapterParser;
import com.zalvivan.mangacomicreader.model.dao.ChapterDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

public final class ChapSyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Holds this task itself, so TaskCancelListener can cancel it.
     */
    AsyncTask<Void, Void, Void> task = null;
    private ChapterDao chapDao;
    private ArrayList<Chap> chapsDb;
    private ChapsCallback mCallBack;
    private Manga mManga;
    private ArrayList<Chap> onlineChaps;

    public ChapSyncTask(Manga manga, ProgressDialog progressDialog, ChapterDao chapterDao, ChapsCallback chapsCallback) {
        this.mManga = manga;
        this.task = this;
        this.chapsDb = new ArrayList<>();
        this.chapDao = chapterDao;
        this.mCallBack = chapsCallback;
        this.onlineChaps = new ArrayList<>();
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new TaskCancelListener(this));
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }

    protected final Void doInBackground(Void... params) {
        // The database read and the network fetch both run off the main thread.
        this.chapsDb = this.chapDao.getChapters(this.mManga.id, this.mManga.link_type);
        this.onlineChaps = ChapterParser.getChapters(this.mManga);
        int onlineCount = this.onlineChaps.size();
        int dbCount = this.chapsDb.size();
        // Save the online chapters that the database does not have yet
        if (onlineCount > dbCount) {
            ArrayList<Chap> newChaps = new ArrayList<>();
            // New chapters are taken from the front of the online list and matched only by count.
            // With 12 online and 10 stored, indices 1 then 0 are saved.
            for (int i = (onlineCount - dbCount) - 1; i >= 0; i--) {
                newChaps.add(this.onlineChaps.get(i));
            }
            this.chapDao.saveChapters(newChaps);
        }
        return null;
    }

    protected final void onPostExecute(Void voidR) {
        // AsyncTask skips onPostExecute for a cancelled task, so the callback never fires after a
        // cancel.
        this.mCallBack.onChapsLoaded(this.onlineChaps);
        super.onPostExecute(voidR);
    }
}
