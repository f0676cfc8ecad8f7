/*
 * Receives the result that UpdateTask reports from onPostExecute on the UI thread.
 */
package com.zalvivan.mangacomicreader.control.network;

public interface UpdateCallback {
    void onUpdateResult(boolean needUpdate, String topIds, boolean hasNewManga, int newMangaCount);
}
