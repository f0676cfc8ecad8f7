/*
 * Parses the chapter lists that SiteServer serves under paths named after each site, and compares
 * every chapter as one string of id, title, date and link. ChapterParser.getChapters picks its
 * parser from the manga's link, so one path per site covers each parser. Two further cases are a
 * path naming no known site and a page the server lacks. The second test builds a manga24h page by
 * hand to show how odd and even rows are merged when the even list is longer.
 */
package com.zalvivan.mangacomicreader.control.network;

import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;

/** Chapter lists parsed by the site the manga's link names, against the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class ChapterParserTest {

    /** "number title date link" per chapter; the stand-in's host:port reads as H. */
    private static List<String> chaps(String path) throws Exception {
        String base = SiteServer.start();
        // Only id, top and link are set; the parsers read nothing else from the manga here.
        Manga manga = new Manga(new JSONObject().put("id", "9").put("top", "0").put("link", base + path));
        List<String> out = new ArrayList<>();
        for (Chap c : ChapterParser.getChapters(manga)) {
            out.add(c.id + " " + c.titleChap + " " + c.time_published + " " + c.link.replace(base.substring(7), "H"));
        }
        return out;
    }

    @Test
    public void eachHostNumbersAndLinksItsChaptersItsOwnWay() throws Exception {
        assertEquals(Arrays.asList(
                "1 Hiệp Sĩ Bóng Đêm chương 2 09/03/2016 http://blogtruyen.com@H/blogtruyen.com/hiep-si-bong-dem-chuong-2",
                "2 Hiệp Sĩ Bóng Đêm chương 1 02/03/2016 http://blogtruyen.com@H/blogtruyen.com/hiep-si-bong-dem-chuong-1"),
                chaps("/blogtruyen.com/hiep-si-bong-dem"));
        assertEquals(Arrays.asList(
                "1 Chương 2 09/03/2016 http://hamtruyen.vn@H/hamtruyen.vn/co-gai-mua-he-chuong-2",
                "2 Chương 1 02/03/2016 http://hamtruyen.vn@H/hamtruyen.vn/co-gai-mua-he-chuong-1"),
                chaps("/hamtruyen.vn/co-gai-mua-he"));
        assertEquals(Arrays.asList(
                "0 Đội Bóng Học Đường 2 09.03.2016 http://H/truyentranhtuan.com/doi-bong-hoc-duong-chuong-2",
                "1 Đội Bóng Học Đường 1 02.03.2016 http://H/truyentranhtuan.com/doi-bong-hoc-duong-chuong-1"),
                chaps("/truyentranhtuan.com/doi-bong-hoc-duong"));
        assertEquals(Arrays.asList(
                "1 Thám Tử Nhí chương 2 09-03-2016 http://H/mangak.info/tham-tu-nhi-chuong-2",
                "2 Thám Tử Nhí chương 1 02-03-2016 http://H/mangak.info/tham-tu-nhi-chuong-1"),
                chaps("/mangak.info/tham-tu-nhi"));
        assertEquals(Arrays.asList(
                "0 Iron Blossom 2 Thaw Mar 9, 2016 http://www.mangaeden.com@H/mangaeden.com/iron-blossom-2",
                "0 Iron Blossom 1 Frost Mar 2, 2016 http://www.mangaeden.com@H/mangaeden.com/iron-blossom-1"),
                chaps("/mangaeden.com/iron-blossom"));
        // the "Preview" row has fewer than five anchors
        assertEquals(Arrays.asList(
                "0 Sunny Side Club ch.2 Mar 9, 2016 http://mangapark.me@H/mangapark.me/sunny-side-club-c2",
                "0 Sunny Side Club ch.1 Mar 2, 2016 http://mangapark.me@H/mangapark.me/sunny-side-club-c1"),
                chaps("/mangapark.me/sunny-side-club"));
        // an unknown host falls back to the truyentranhtuan parser
        assertEquals(Arrays.asList(
                "0 Cô Gái Mùa Hè 2 09.03.2016 http://H/mirror/co-gai-mua-he-chuong-2",
                "1 Cô Gái Mùa Hè 1 02.03.2016 http://H/mirror/co-gai-mua-he-chuong-1"),
                chaps("/mirror/co-gai-mua-he"));
        // A page the server does not have gives an empty list, not an exception.
        assertEquals(Arrays.asList(), chaps("/blogtruyen.com/missing"));
    }

    @Test
    public void manga24hInterleavesOddAndEvenRowsStartingWithTheLongerList() throws Exception {
        // The chapters come out newest first, every id is 0, and the links use manga24h.me with no
        // server address.
        assertEquals(Arrays.asList(
                "0 Chapter 3 16/03/2016 http://manga24h.me/harbor-detectives-chapter-3",
                "0 Chapter 2 09/03/2016 http://manga24h.me/harbor-detectives-chapter-2",
                "0 Chapter 1 02/03/2016 http://manga24h.me/harbor-detectives-chapter-1"),
                chaps("/manga24h.me/harbor-detectives"));
        // The three %s fill the row's odd or even class, the link suffix and the title; every row
        // has the date d.
        String row = "<div class=\"row item-%s chapt-table\"><div class=\"col-md-5 col-xs-8 chap_name\"><a href=\"c%s\">%s</a></div>"
                + "<div class=\"col-md-2 col-xs-4\"><span class=\"chap-date\">d</span></div></div>";
        // Page order is O1 E1 O2 E2 E3, so there are 2 odd rows and 3 even.
        SiteServer.put("/manga24h.me/even-longer", "<div class=\"wrap-chapt-chosen\">" + String.format(row, "odd", "1", "O1")
                + String.format(row, "even", "2", "E1") + String.format(row, "odd", "3", "O2")
                + String.format(row, "even", "4", "E2") + String.format(row, "even", "5", "E3") + "</div>");
        assertEquals(Arrays.asList("0 E1 d http://manga24h.me/c2", "0 O1 d http://manga24h.me/c1",
                "0 E2 d http://manga24h.me/c4", "0 O2 d http://manga24h.me/c3", "0 E3 d http://manga24h.me/c5"),
                chaps("/manga24h.me/even-longer"));
    }
}
