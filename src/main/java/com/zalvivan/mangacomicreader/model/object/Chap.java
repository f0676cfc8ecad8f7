/*
 * Holds one manga chapter, tied to its manga through id_manga, with its link, link type, publish
 * time and two state flags. The flags are kept as booleans but read out as 1 or 0 through the
 * getters.
 */
package com.zalvivan.mangacomicreader.model.object;

import java.io.Serializable;

public class Chap implements Serializable {

    public long id;
    public long id_manga;
    public String titleChap;
    public String link;
    public int manga_link_type;
    public boolean isReaded;
    public boolean isDownloaded;
    public String time_published;

    /**
     * A chapter built here always starts unread and not downloaded.
     */
    public Chap(long id, long id_manga, int manga_link_type, String titleChap, String link, String time_published) {
        this.id = id;
        this.id_manga = id_manga;
        this.titleChap = titleChap;
        this.link = link;
        this.manga_link_type = manga_link_type;
        this.isReaded = false;
        this.isDownloaded = false;
        this.time_published = time_published;
    }

    /**
     * Takes both flags as given.
     */
    public Chap(long id, long id_manga, int manga_link_type, String titleChap, String link, boolean isReaded, boolean isDownloaded, String time_published) {
        this.id = id;
        this.id_manga = id_manga;
        this.titleChap = titleChap;
        this.link = link;
        this.manga_link_type = manga_link_type;
        this.isReaded = isReaded;
        this.isDownloaded = isDownloaded;
        this.time_published = time_published;
    }

    public final int getIsReaded() {
        return isReaded ? 1 : 0;
    }

    public final int getIsDownloaded() {
        return isDownloaded ? 1 : 0;
    }
}
