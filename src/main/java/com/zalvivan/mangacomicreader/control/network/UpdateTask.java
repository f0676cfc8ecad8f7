/*
 * Runs one manga list update off the UI thread for a MangaUpdater, reading and writing that
 * owner's fields directly. The background step fetches the server JSON, stores its settings and
 * the top-manga id lists in SharedPreferences, and parses every entry into owner.onlineMangas. It
 * then compares these against the local database and saves the entries beyond its current size.
 * onPostExecute shows toasts and reports the outcome through owner.listener.
 */
package com.zalvivan.mangacomicreader.control.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateTask extends AsyncTask<Void, Void, Void> {
    final MangaUpdater owner;

    UpdateTask(MangaUpdater owner) {
        this.owner = owner;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Returns null; all results are left in owner's fields for onPostExecute.
        return fetchAndParse();
    }

    @Override
    protected final void onPostExecute(Void result) {
        // When vietnameseIds still holds its initial empty literal, it is filled from the top ids
        // stored under KEY_TOP_IDS.
        if (owner.vietnameseIds == "") {
            owner.vietnameseIds = owner.prefs.getString(Utils.KEY_TOP_IDS, "");
        }
        // newMangaCount stays 0 unless new entries were saved, so this toast appears only after
        // the list grew.
        if (owner.newMangaCount > 0) {
            Toast.makeText(owner.context, owner.context.getString(R.string.update) + " " + owner.newMangaCount + " " + owner.context.getString(R.string.new_comics), Toast.LENGTH_LONG).show();
        }

        // The language is read from the PREFERENCES_NAME file here, while fetchAndParse reads it from
        // owner.prefs.
        SharedPreferences spDefault = owner.context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With -1, or any code other than VI or EN, the listener is not called at all. When one of
        // them matches, listener must already be set.
        int languageType = spDefault.getInt(Utils.KEY_LANGUAGE, -1);
        if (languageType == Utils.LanguageType.VI.code) {
            owner.listener.onUpdateResult(owner.needUpdate, owner.vietnameseTopIds, owner.hasNewManga, owner.newMangaCount);
        } else if (languageType == Utils.LanguageType.EN.code) {
            owner.listener.onUpdateResult(owner.needUpdate, owner.englishTopIds, owner.hasNewManga, owner.newMangaCount);
        }

        // The maintenance message shows only when the local database was empty and the server sent
        // an empty data array.
        if (owner.dbCount == 0 && owner.inMaintenance) {
            Toast.makeText(owner.context, "Server is being maintained. Please try again after 15 minutes", Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private Void fetchAndParse() {
        JSONObject json;
        JSONObject key;
        // Cleared first so that only this run's data array decides maintenance.
        owner.inMaintenance = false;
        // Making a request to url and getting response
        String jsonStr = ServiceHandler.getResponse(owner.url);
        // A null response means no request has succeeded yet in this process, since getResponse
        // otherwise returns the last good body. In that case no other field changes, and
        // onPostExecute sees the defaults.
        if (jsonStr != null) {
            try {
                json = new JSONObject(jsonStr);
                // optString gives "" for a missing version, and parseInt then throws
                // NumberFormatException, which the handler below catches with JSONException.
                int newVersion = Integer.parseInt(json.optString("version"));
                SharedPreferences.Editor editor = owner.prefs.edit();
                // Settings are staged on one editor and written together by apply below. A missing
                // setting key stores the opt default: false, 0 or an empty string.
                editor.putInt("version", newVersion);
                // getJSONObject throws JSONException when the settings object is missing. The
                // editor is then never applied, so neither the version, the settings nor any manga
                // is stored.
                key = json.getJSONObject(Utils.KEY_SETTINGS);

                boolean comicBtn = key.optBoolean(Utils.KEY_COMIC_BUTTON);
                editor.putBoolean(Utils.KEY_COMIC_BUTTON, comicBtn);
                String comicBtnTitle = key.optString(Utils.KEY_COMIC_BUTTON_TITLE);
                editor.putString(Utils.KEY_COMIC_BUTTON_TITLE, comicBtnTitle);

                boolean musicBtn = key.optBoolean(Utils.KEY_MUSIC_BUTTON);
                editor.putBoolean(Utils.KEY_MUSIC_BUTTON, musicBtn);
                String musicBtnTitle = key.optString(Utils.KEY_MUSIC_BUTTON_TITLE);
                editor.putString(Utils.KEY_MUSIC_BUTTON_TITLE, musicBtnTitle);
                int musicSource = key.optInt(Utils.KEY_MUSIC_SOURCE);
                editor.putInt(Utils.KEY_MUSIC_SOURCE, musicSource);

                boolean anime = key.optBoolean(Utils.KEY_ANIME);
                editor.putBoolean(Utils.KEY_ANIME, anime);
                String animeTitle = key.optString(Utils.KEY_ANIME_TITLE);
                editor.putString(Utils.KEY_ANIME_TITLE, animeTitle);

                boolean audio = key.optBoolean(Utils.KEY_AUDIO);
                editor.putBoolean(Utils.KEY_AUDIO, audio);
                String audioTitle = key.optString(Utils.KEY_AUDIO_TITLE);
                editor.putString(Utils.KEY_AUDIO_TITLE, audioTitle);

                boolean story = key.optBoolean(Utils.KEY_STORY);
                editor.putBoolean(Utils.KEY_STORY, story);
                String storyTitle = key.optString(Utils.KEY_STORY_TITLE);
                editor.putString(Utils.KEY_STORY_TITLE, storyTitle);

                int comicLayout = key.optInt(Utils.KEY_COMIC_LAYOUT);
                editor.putInt(Utils.KEY_COMIC_LAYOUT, comicLayout);
                int artColor = key.optInt(Utils.KEY_ART_COLOR);
                editor.putInt(Utils.KEY_ART_COLOR, artColor);
                int musicColor = key.optInt(Utils.KEY_MUSIC_COLOR);
                editor.putInt(Utils.KEY_MUSIC_COLOR, musicColor);

                // apply writes asynchronously, while the top-ids write below uses the synchronous
                // commit.
                editor.apply();

                owner.jsonData = json.getJSONArray("data");
                // looping through all nodes
                int size = owner.jsonData.length();

                // an empty list means the server is under maintenance
                if (size == 0) {
                    owner.inMaintenance = true;
                }

                for (int i = 0; i < size; i++) {
                    JSONObject c = owner.jsonData.getJSONObject(i);
                    // Storing each json item in new instance of Manga object
                    long id = Integer.parseInt(c.optString("id"));
                    String topString = c.optString("top");
                    String language = c.optString("language");
                    boolean top = Integer.parseInt(topString) == 1;
                    // Top entries are appended to comma-separated id lists per language, so
                    // Vietnamese top ids 3 then 7 give "3,7". A language containing both "vi" and
                    // "en" counts as Vietnamese, and other languages are not listed.
                    if (top) {
                        if (language.contains("vi")) {
                            if (owner.vietnameseTopIds == "") {
                                owner.vietnameseTopIds = String.valueOf(id);
                            } else {
                                owner.vietnameseTopIds = owner.vietnameseTopIds + "," + id;
                            }
                        } else if (language.contains("en")) {
                            if (owner.englishTopIds == "") {
                                owner.englishTopIds = String.valueOf(id);
                            } else {
                                owner.englishTopIds = owner.englishTopIds + "," + id;
                            }
                        }
                    }

                    // Every entry is added, top or not, in server order, which the count
                    // comparison below relies on.
                    Manga manga = new Manga(c);
                    owner.onlineMangas.add(manga);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            // This also runs after a parse error, storing whatever top ids were collected before
            // it.
            SharedPreferences.Editor editor = owner.prefs.edit();
            // Only the list for the stored language is saved. With no stored language nothing is
            // put, though commit still runs.
            int languageType = owner.prefs.getInt(Utils.KEY_LANGUAGE, -1);
            if (languageType == Utils.LanguageType.VI.code) {
                editor.putString(Utils.KEY_TOP_IDS, owner.vietnameseTopIds);
            } else if (languageType == Utils.LanguageType.EN.code) {
                editor.putString(Utils.KEY_TOP_IDS, owner.englishTopIds);
            }
            editor.commit();

            // Taken before saving so that the new-manga count below can be the difference of two
            // counts.
            int filteredDbCount = owner.mangaDb.getMangasByLanguage().size();

            owner.dbMangas = owner.mangaDb.getAllMangasSortedByTitleDesc();
            owner.dbCount = owner.dbMangas.size();
            owner.onlineCount = owner.onlineMangas.size();

            // hasNewManga is true whenever either list has entries, even when nothing new is
            // saved.
            if (owner.dbCount == 0 && owner.onlineCount == 0) {
                owner.hasNewManga = false;
            } else {
                owner.hasNewManga = true;
            }
            // only the online entries beyond the db size are treated as new
            if (owner.dbCount < owner.onlineCount) {
                ArrayList<Manga> newOnlineMangas = new ArrayList<>();
                // The tail of the online list is taken as the new entries, which holds only if the
                // server keeps older entries first. For example, 10 in the database and 14 online
                // copy indices 10 to 13, four entries.
                for (int i = owner.dbCount; i < owner.onlineCount; i++) {
                    newOnlineMangas.add(owner.onlineMangas.get(i));
                }

                owner.needUpdate = true;
                owner.mangaDb.saveMangas(newOnlineMangas);
                // Counts only saved entries that getMangasByLanguage returns, so if four are saved
                // but three match, newMangaCount is 3.
                owner.newMangaCount = owner.mangaDb.getMangasByLanguage().size() - filteredDbCount;
            } else {
                owner.needUpdate = false;
            }
        }
        return null;
    }
}
