/*
 * Holds one page image of a chapter, tied to both its manga and chapter ids, with its source link
 * and a second path in off_link.
 */
package com.zalvivan.mangacomicreader.model.object;

import java.io.Serializable;

public class Image implements Serializable {

    public long id;
    public long id_manga;
    public long id_chap;
    public String link;
    /** link trên máy */
    public String off_link;

    public Image(long id, long id_manga, long id_chap, String link, String off_link) {
        this.id = id;
        this.id_chap = id_chap;
        this.id_manga = id_manga;
        this.link = link;
        this.off_link = off_link;

    }

    /**
     * Sets id to 0 and leaves off_link at its default of null.
     */
    public Image(long id_manga, long id_chap, String link) {
        this.id = 0;
        this.id_chap = id_chap;
        this.id_manga = id_manga;
        this.link = link;
    }
}
