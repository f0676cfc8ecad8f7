/*
 * Performs plain HTTP GET requests and passes chapter lookups on to ChapterParser. getResponse
 * reads the whole body as UTF-8 text into a static field shared by all callers and instances.
 */
package com.zalvivan.mangacomicreader.control.network;

import android.content.Context;

import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

public final class ServiceHandler {

    private final String TAG = "ServiceHandler";
    private final Context context;
    /**
     * Holds the last successful body. A failed request leaves it unchanged, so getResponse then
     * returns the previous body, or null if no request has succeeded.
     */
    static String lastResponse = null;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    public static String getResponse(String serviceUrl) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            // read the whole stream as one token
            Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            // An empty body yields an empty string, not null.
            lastResponse = s.hasNext() ? s.next() : "";

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                // Runs on success and on failure whenever a connection was opened.
                urlConnection.disconnect();
            }
        }
        return lastResponse;
    }

    public static ArrayList<Chap> getChapters(Manga manga) {
        return ChapterParser.getChapters(manga);
    }

}
