/*
 * Turns a manga's chapter-list web page into a list of Chap objects. getChapters picks one
 * site-specific parser by the host text in the manga's current link. Each parser downloads the
 * page with Jsoup, selects the chapter rows with CSS selectors, and builds one Chap per row from
 * the manga's id and link type plus the row's title, link and date text. Parsers catch network
 * errors and print them, so a failed fetch yields an empty or partial list instead of an
 * exception. No state is kept between calls.
 */
package com.zalvivan.mangacomicreader.control.network;

import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

public final class ChapterParser {

    /**
     * Hosts are matched by substring, tested in the order written, so the first host found
     * anywhere in the link wins. A link matching none is handed to parseTruyenTranhTuan. The
     * parser's list is copied into a fresh ArrayList before it is returned.
     */
    public static ArrayList<Chap> getChapters(Manga manga) {
        ArrayList<Chap> chapList;
        if (manga.getCurrentLink().contains("blogtruyen.com")) {
            chapList = new ArrayList<>(parseBlogTruyen(manga));
        } else if (manga.getCurrentLink().contains("mangak.info")) {
            chapList = new ArrayList<>(parseMangak(manga));
        } else if (manga.getCurrentLink().contains("hamtruyen.vn")) {
            chapList = new ArrayList<>(parseHamTruyen(manga));
        } else if (manga.getCurrentLink().contains("truyentranhtuan.com")) {
            chapList = new ArrayList<>(parseTruyenTranhTuan(manga));
        } else if (manga.getCurrentLink().contains("mangaeden.com")) {
            chapList = new ArrayList<>(parseMangaEden(manga));
        } else if (manga.getCurrentLink().contains("mangapark.me")) {
            chapList = new ArrayList<>(parseMangaPark(manga));
        } else if (manga.getCurrentLink().contains("manga24h.me")) {
            chapList = new ArrayList<>(parseManga24h(manga));
        } else {
            chapList = new ArrayList<>(parseTruyenTranhTuan(manga));
        }

        return chapList;
    }

    private static ArrayList<Chap> parseBlogTruyen(Manga manga) {
        ArrayList<Chap> chaps = new ArrayList<>();
        try {
            // using JSoup select elements of website by filter
            Document doc = Jsoup.connect(manga.getCurrentLink()).get();
            // Each p with an id inside the list wrapper is one chapter row, taken in page order.
            Elements elements = Selector.select("div.list-wrap p[id]", doc);
            // The counter gives each Chap a 1-based position in page order, so the third row gets
            // 3.
            int count = 0;
            for (Element e : elements) {
                count++;
                //select links (a) from list of elements (e)
                Elements spanName = Selector.select("span.title a[title]", e);
                // Elements.attr reads the first matched anchor that has the attribute. A row with
                // no titled anchor therefore gives an empty title and a href of just the site
                // base.
                String title = spanName.attr("title");
                String rdv = Selector.select("span.publishedDate", e).text();
                // The page gives a relative href, so the site base is prepended.
                String href = "http://blogtruyen.com" + spanName.attr("href");
                Chap chapter = new Chap(count, manga.id, manga.link_type, title, href, rdv);
                chaps.add(chapter);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return chaps;
    }

    private static ArrayList<Chap> parseHamTruyen(Manga manga) {
        ArrayList<Chap> chaps = new ArrayList<>();
        try {
            // using JSoup select elements of website by filter
            Document doc = Jsoup.connect(manga.getCurrentLink()).get();
            // Rows are the section.row_chap elements inside div.content, numbered from 1 as in
            // parseBlogTruyen.
            Elements elements = Selector.select("div.content section.row_chap", doc);
            int count = 0;
            for (Element e : elements) {
                count++;
                //select links (a) from list of elements (e)
                Elements spanName = Selector.select("div.col_chap.tenChapter a[href]", e);
                // text() joins the text of every matched anchor with spaces, so a row with two
                // links gets both names in one title.
                String title = spanName.text();
                String rdv = Selector.select("div.col_chap.ngaydang", e).text();
                String href = "http://hamtruyen.vn" + spanName.attr("href");
                Chap chapter = new Chap(count, manga.id, manga.link_type, title, href, rdv);
                chaps.add(chapter);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return chaps;
    }

    private static ArrayList<Chap> parseMangak(Manga manga) {
        ArrayList<Chap> chaps = new ArrayList<>();
        try {
            // using JSoup select elements of website by filter
            Document doc = Jsoup.connect(manga.getCurrentLink()).get();
            Elements elements = Selector.select("div.chapter-list div.row", doc);
            int count = 0;
            for (Element e : elements) {
                count++;
                //select links (a) from list of elements (e)
                String title = Selector.select("span a[title]", e).attr("title");
                // Each row needs at least two span elements, because the date is the second span's
                // text. On a shorter list, get(1) throws IndexOutOfBoundsException, which the
                // IOException handler does not catch.
                String rdv = Selector.select("span", e).get(1).text();
                // This href is used as found, with no site base prepended.
                String href = Selector.select("span a[href]", e).attr("href");
                Chap chapter = new Chap(count, manga.id, manga.link_type, title, href, rdv);
                chaps.add(chapter);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return chaps;
    }

    private static ArrayList<Chap> parseTruyenTranhTuan(Manga manga) {
        ArrayList<Chap> chaps = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(manga.getCurrentLink()).get();
            // Names and dates are selected as two separate lists and paired by index, so the i-th
            // name goes with the i-th date. The loop runs over the names, so it needs at least as
            // many dates as names.
            Elements element1 = Selector.select("div#manga-chapter span.chapter-name", doc);
            Elements element2 = Selector.select("div#manga-chapter span.date-name", doc);
            for (int i = 0; i < element1.size(); i++) {
                Element e1 = element1.get(i);
                Element e2 = element2.get(i);
                Elements links = Selector.select("a", e1);
                String title = links.text();
                String href = links.attr("href");
                String rdv = e2.text();
                // Unlike the 1-based counters in the other parsers, i starts at 0 here.
                Chap chapter = new Chap(i, manga.id, manga.link_type, title, href, rdv);
                chaps.add(chapter);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return chaps;
    }

    private static ArrayList<Chap> parseMangaEden(Manga manga) {
        ArrayList<Chap> chaps = new ArrayList<>();

        try {
            Document doc = Jsoup.connect(manga.getCurrentLink()).get();
            Elements elementTable = Selector.select("div#leftContent table tbody tr", doc);
            for (Element e1 : elementTable) {
                // Each table row gives one Chap. A row without a chapterLink anchor still produces
                // one, with empty title parts and a href of just the site base.
                Elements eTdA = Selector.select("td a.chapterLink", e1);
                String href = "http://www.mangaeden.com" + eTdA.attr("href");
                Elements eSpan1 = eTdA.select("span.chapterDate.hideM0");
                Elements eSpan2 = eTdA.select("span.chapterDate.showM0");
                Elements eB = eTdA.select("b");
                // The title joins the two chapterDate spans and the bold text inside the link with
                // single spaces, so "A", "B" and "C" give "A B C". Empty parts leave extra spaces.
                String title = eSpan1.text() + " " + eSpan2.text() + " " + eB.text();
                String rdv = Selector.select("td.chapterDate", e1).text();
                // This parser and the two below pass 0 as the first Chap argument for every row
                // instead of a position.
                Chap chapter = new Chap(0L, manga.id, manga.link_type, title, href, rdv);
                chaps.add(chapter);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return chaps;
    }

    private static ArrayList<Chap> parseMangaPark(Manga manga) {
        ArrayList<Chap> chaps = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(manga.getCurrentLink()).get();
            // Chapters are visited by volume block in page order, then by list item within each
            // volume.
            Elements volElements = Selector.select("div#stream_1.stream div.volume", doc);

            for (Element volEle : volElements) {
                Elements elementTable = Selector.select("ul.chapter li", volEle);
                for (Element e : elementTable) {
                    Elements eEm = Selector.select("em a", e);
                    // the chapter link is the fifth anchor; skip rows without it
                    if (eEm.size() < 5) {
                        continue;
                    }
                    // get(4) is the fifth em anchor, which the size check above guarantees exists.
                    String href = "http://mangapark.me" + eEm.get(4).attr("href");
                    // The title and date are the joined text of all span elements and all i
                    // elements in the item.
                    String title = Selector.select("span", e).text();
                    String rdv = Selector.select("i", e).text();
                    Chap chapter = new Chap(0L, manga.id, manga.link_type, title, href, rdv);
                    chaps.add(chapter);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return chaps;
    }

    private static ArrayList<Chap> parseManga24h(Manga manga) {
        ArrayList<Chap> eChapListOdd = new ArrayList<>();
        ArrayList<Chap> eChapListEven = new ArrayList<>();
        ArrayList<Chap> eChapList = new ArrayList<>();
        try {
            Document eList = Jsoup.connect(manga.getCurrentLink()).get();
            Elements wrapChapts = Selector.select("div.wrap-chapt-chosen", eList);
            // Odd and even rows are selected as two separate lists, which loses their page
            // interleaving; the merge below rebuilds it.
            Elements chapts = wrapChapts.select("div.row.item-odd.chapt-table");
            Elements chaptsEven = wrapChapts.select("div.row.item-even.chapt-table");

            for (Element ch : chapts) {
                Elements ea = Selector.select("div.col-md-5.col-xs-8.chap_name a", ch);
                String title = ea.text();
                // Here the base ends with a slash before the page's href is appended.
                String href = "http://manga24h.me/" + ea.attr("href");
                String rdv = Selector.select("div.col-md-2.col-xs-4 span.chap-date", ch).text();
                Chap chapter = new Chap(0L, manga.id, manga.link_type, title, href, rdv);
                eChapListOdd.add(chapter);
            }
            for (Element ch2 : chaptsEven) {
                Elements ea2 = Selector.select("div.col-md-5.col-xs-8.chap_name a", ch2);
                String title2 = ea2.text();
                String href2 = "http://manga24h.me/" + ea2.attr("href");
                String date2 = Selector.select("div.col-md-2.col-xs-4 span.chap-date", ch2).text();
                Chap chapter2 = new Chap(0L, manga.id, manga.link_type, title2, href2, date2);
                eChapListEven.add(chapter2);
            }
            // merge odd and even rows alternately, starting with the longer list
            if (eChapListOdd.size() > eChapListEven.size()) {
                // For example, 3 odd and 2 even rows give O1 E1 O2 E2 O3. With equal counts the
                // else branch starts with even, so 2 and 2 give E1 O1 E2 O2. Each remove(0) shifts
                // the rest of its list down by one.
                while (eChapListOdd.size() > 0 || eChapListEven.size() > 0) {
                    if (eChapListOdd.size() > 0) {
                        eChapList.add(eChapListOdd.get(0));
                        eChapListOdd.remove(0);
                    }
                    if (eChapListEven.size() > 0) {
                        eChapList.add(eChapListEven.get(0));
                        eChapListEven.remove(0);
                    }
                }
            } else {
                while (eChapListOdd.size() > 0 || eChapListEven.size() > 0) {
                    if (eChapListEven.size() > 0) {
                        eChapList.add(eChapListEven.get(0));
                        eChapListEven.remove(0);
                    }
                    if (eChapListOdd.size() > 0) {
                        eChapList.add(eChapListOdd.get(0));
                        eChapListOdd.remove(0);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the fetch fails, no rows were read and the returned list is empty.
        return eChapList;
    }
}
