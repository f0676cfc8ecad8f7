/*
 * Describes one manga title, filled either from a database cursor row or from a JSON object. Both
 * constructors gather values into locals and pass them to populate, the only place the fields are
 * set. A manga keeps a main link and two spare links, and link_type picks which one getCurrentLink
 * returns. The isTop and favorite booleans are read out as 1 or 0 by their getters.
 */
package com.zalvivan.mangacomicreader.model.object;

import android.database.Cursor;

import com.zalvivan.mangacomicreader.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Manga implements Serializable {

    public String title;
    public String img_path;
    public String author;
    public String link;
    /**
     * Thông tin để chuẩn bị thay đổi manga sang nguồn khác
     */
    public String link_dp_1;
    public String link_dp_2;
    public int link_type;
    public boolean favorite;
    public boolean recent;
    public long id;
    public String notice;
    public String language;
    public String type;
    /**
     * tieu de ko dau
     */
    public String title_unsign;

    /**
     * Declaring the id explicitly keeps the runtime from deriving one from the class shape, so
     * serialized instances stay readable after compatible edits to the class.
     */
    static final long serialVersionUID = 20160408L;

    private boolean isTop;

    private final String TAG_COMIC = "comic";
    private final String TAG_VERSION = "version";
    private final String TAG_DATA = "data";

    /**
     * JSON keys read by the JSON constructor; they must match the incoming names exactly, spaces
     * included.
     */
    private final String TAG_ID = "id";
    private final String TAG_NAME = "name";
    private final String TAG_LANGUAGE = "language";
    private final String TAG_LINK = "link";
    private final String TAG_LINK_DP_1 = "link du phong 1";
    private final String TAG_LINK_DP_2 = "link du phong 2";
    private final String TAG_IMG_PATH = "img path";
    private final String TAG_ISTOP = "top";
    private final String TAG_NOTICE = "notice";
    private final String TAG_AUTHOR = "author";
    private final String TAG_TYPE = "type";

    /**
     * Đổ data từ truy vấn cơ sở dữ liệu
     */
    public Manga(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        String link = cursor.getString(cursor.getColumnIndex("mangalink"));
        String link_dp_1 = cursor.getString(cursor.getColumnIndex("mangalink_dp_1"));
        String link_dp_2 = cursor.getString(cursor.getColumnIndex("mangalink_dp_2"));
        int link_type = cursor.getInt(cursor.getColumnIndex("mangalink_type"));
        String img_path = cursor.getString(cursor.getColumnIndex("imgpath"));
        // Flags are stored as integers and only exactly 1 counts as true, so 0 or 2 both give
        // false.
        boolean isTop = (cursor.getInt(cursor.getColumnIndex("top")) == 1);
        String notice = cursor.getString(cursor.getColumnIndex("notice"));
        String author = cursor.getString(cursor.getColumnIndex("author"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        boolean favorite = (cursor.getInt(cursor.getColumnIndex("favorite")) == 1);
        boolean recent = (cursor.getInt(cursor.getColumnIndex("recent")) == 1);
        // title_unsign is not read from a column; it is always derived from title here.
        String title_unsign = Utils.removeAccents(title);
        populate(id, title, language, link, link_dp_1, link_dp_2, link_type, img_path, isTop, notice, favorite, recent, author, type, title_unsign);

    }

    /**
     * Đổ dữ liệu khi manga đang online
     */
    public Manga(JSONObject object) {
        // optString gives an empty string for a missing key, so a missing or non-numeric id makes
        // parseInt throw NumberFormatException; the id is parsed as an int, so values beyond int
        // range also throw before widening to long.
        long id = Integer.parseInt(object.optString(TAG_ID));
        String title = object.optString(TAG_NAME);
        String language = object.optString(TAG_LANGUAGE);
        String link = object.optString(TAG_LINK);
        String link_dp_1 = object.optString(TAG_LINK_DP_1);
        String link_dp_2 = object.optString(TAG_LINK_DP_2);
        String img_path = object.optString(TAG_IMG_PATH);
        // The top flag follows the same rule: it must be a numeric string, and only 1 means true.
        boolean isTop = (Integer.parseInt(object.optString(TAG_ISTOP)) == 1);
        String notice = object.optString(TAG_NOTICE);
        String author = object.optString(TAG_AUTHOR);
        String type = object.optString(TAG_TYPE);
        // Picks the first link longer than 10 characters, main before spare 1 before spare 2; for
        // example a 5-character link and a 30-character link_dp_1 give 1, and if none is long
        // enough it stays 0.
        int link_type = 0;//mặc định là link chính
        if (link.length() > 10) link_type = 0;
        else if (link_dp_1.length() > 10) link_type = 1;
        else if (link_dp_2.length() > 10) link_type = 2;
        String title_unsign = Utils.removeAccents(title);
        // JSON data carries no favorite or recent state, so both start false.
        populate(id, title, language, link, link_dp_1, link_dp_2, link_type, img_path, isTop, notice, false, false, author, type, title_unsign);
    }

    private void populate(long id, String title, String language, String link, String link_dp_1, String link_dp_2, int link_type, String img_path, boolean isTop, String notice, boolean favorite, boolean recent, String author, String type, String title_unsign) {
        this.id = id;
        this.title = title;
        this.language = language;
        this.link = link;
        this.link_dp_1 = link_dp_1;
        this.link_dp_2 = link_dp_2;
        this.link_type = link_type;
        this.img_path = img_path;
        this.isTop = isTop;
        this.notice = notice;
        this.favorite = favorite;
        this.recent = recent;
        this.author = author;
        this.type = type;
        this.title_unsign = title_unsign;
    }

    /**
     * Any link_type other than 1 or 2, including unknown values, falls back to the main link.
     */
    public final String getCurrentLink() {
        String tmplink;
        switch (link_type) {
            case 0:
                tmplink = link;
                break;
            case 1:
                tmplink = link_dp_1;
                break;
            case 2:
                tmplink = link_dp_2;
                break;
            default:
                tmplink = link;
        }
        return tmplink;
    }

    public final int getIsTop() {
        return isTop ? 1 : 0;
    }

    public final int getFavorite() {
        return favorite ? 1 : 0;
    }
}
