/*
 * Gets the image list for one chapter off the UI thread. It first reads images already stored
 * under the chapter id. Only when none are stored does it fetch the chapter page with Jsoup,
 * picking a parser by a host substring in the link. Each parser saves what it finds. On the UI
 * thread, onPostExecute hands the list to the callback. If downloads are requested, it then
 * enqueues each image with the system DownloadManager and writes the offline path into the Images
 * table. One constructor shows a progress dialog whose cancellation cancels the task; the other
 * carries a DownloadImageManager for background downloads.
 */
package com.zalvivan.mangacomicreader.control.activity.list;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalvivan.mangacomicreader.control.network.DownloadImageManager;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

public final class ChapImageTask extends AsyncTask<Void, Void, Void> {
    private Chap chap;
    private ProgressDialog progressDialog;
    public ImageListCallback callback;
    public Context context;
    private ArrayList<Image> images;
    private ImageDao imageRepository;
    private DownloadImageManager downloadImageManager;
    /**
     * Both constructors set this to the task itself, so ImageTaskCancelListener can cancel it
     * through this field.
     */
    AsyncTask<Void, Void, Void> loadingTask = null;
    /**
     * The caller sets this before execute. Combined with the download-manager constructor, it
     * makes onPostExecute enqueue downloads.
     */
    public boolean downloadImages = false;

    @Override
    protected Void doInBackground(Void... params) {
        // Stored images are used as they are, so the network is only hit for a chapter with
        // nothing saved.
        this.images = this.imageRepository.getImages(this.chap.id);
        if (this.images.size() == 0) {
            // The first host substring that matches picks the parser. Links that match none fall
            // back to the script-array parser.
            if (this.chap.link.contains("blogtruyen.com")) {
                this.images = new ArrayList<>(parseBlogTruyen(this.chap));
            } else if (this.chap.link.contains("mangak.info") || this.chap.link.contains("mangak.net")) {
                this.images = new ArrayList<>(parseVungDoc(this.chap));
            } else if (this.chap.link.contains("hamtruyen.vn") || this.chap.link.contains("hamtruyen.com")) {
                this.images = new ArrayList<>(parseContentChap(this.chap));
            } else if (this.chap.link.contains("truyentranhtuan.com")) {
                this.images = new ArrayList<>(parseScriptSlides(this.chap));
            } else if (this.chap.link.contains("mangaeden.com")) {
                this.images = new ArrayList<>(parseMangaEden(this.chap));
            } else if (this.chap.link.contains("mangapark.me")) {
                this.images = new ArrayList<>(parseMangaPark(this.chap));
            } else if (this.chap.link.contains("manga24h.me")) {
                this.images = new ArrayList<>(parseManga24h(this.chap));
            } else {
                this.images = new ArrayList<>(parseScriptSlides(this.chap));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The callback gets the list even when it is empty, for example after a network failure.
        if (this.callback != null) {
            this.callback.onImagesLoaded(images);
        }
        // Runs only when downloadImages was set and the task came from the download-manager
        // constructor. The other constructor leaves downloadImageManager null.
        if (this.downloadImages && this.downloadImageManager != null && this.images.size() > 0) {
            DownloadImageManager manager = this.downloadImageManager;
            // Empties the manager's previous list before swapping in this task's list, so the loop
            // walks only this chapter's images.
            manager.images.clear();
            manager.images = this.images;
            for (Image image : manager.images) {
                String offLink = image.off_link;
                // already stored offline
                if (offLink != null && !offLink.isEmpty()) {
                    continue;
                }
                // Relative to the app's external files directory, which is how
                // setDestinationInExternalFilesDir takes it.
                String subPath = Environment.DIRECTORY_DOWNLOADS + File.separator + image.id_manga + File.separator
                        + image.id_chap + File.separator;
                // Absolute form of the same destination, so the stored link matches where the
                // download lands. Image 300 of chapter 12 of manga 5 gives
                // .../Android/data/<package>/files/Download/5/12/300.jpg.
                String offlinePath = Environment.getExternalStorageDirectory() + "/Android/data/" + manager.context.getPackageName()
                        + "/files/" + Environment.DIRECTORY_DOWNLOADS + File.separator + image.id_manga + File.separator
                        + image.id_chap + File.separator + image.id + ".jpg";
                File file = new File(offlinePath);
                // An existing file is not fetched again, but its path is still written to the
                // table below.
                if (!file.exists()) {
                    try {
                        Uri uri = Uri.parse(image.link);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setDescription("Image Downloading").setTitle("Manga Comic Reader");
                        request.setDestinationInExternalFilesDir(manager.context, subPath, image.id + ".jpg");
                        request.setVisibleInDownloadsUi(true);
                        // Maps the download id to the image id so a finished download can be
                        // matched to its image.
                        long downloadId = manager.downloadManager.enqueue(request);
                        manager.downloadIds.put(downloadId, image.id);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // Recorded when the download is queued, before it has finished.
                image.off_link = offlinePath;
                ImageDao imageDao = manager.db;
                // Locks on the shared helper so this write does not interleave with other code
                // synchronizing on it. The database is closed after the single-row update.
                synchronized (imageDao.dbHelper) {
                    SQLiteDatabase db = imageDao.dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // Updates the row whose _id equals the image id, rewriting all four columns,
                    // not only the offline link.
                    String[] whereArgs = {"" + image.id};
                    values.put("idmanga", image.id_manga);
                    values.put("idchap", image.id_chap);
                    values.put("imglink", image.link);
                    values.put("img_offline_link", image.off_link);
                    db.update("Images", values, "_id=?", whereArgs);
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Shows the dialog at construction, before execute. Cancelling it cancels the task, and
     * AsyncTask then skips onPostExecute.
     */
    public ChapImageTask(Chap chap, ProgressDialog progressDialog, ImageDao imageRepository) {
        this.chap = chap;
        this.progressDialog = progressDialog;
        this.loadingTask = this;
        this.images = new ArrayList<>();
        this.imageRepository = imageRepository;
        this.downloadImageManager = null;
        if (this.progressDialog != null) {
            this.progressDialog.setOnCancelListener(new ImageTaskCancelListener(this));
            this.progressDialog.show();
        }
    }

    /**
     * For background downloads: no dialog, and the manager receives the parsed images in
     * onPostExecute.
     */
    public ChapImageTask(Chap chap, ImageDao imageRepository, DownloadImageManager downloadImageManager) {
        this.chap = chap;
        this.progressDialog = null;
        this.loadingTask = this;
        this.images = new ArrayList<>();
        this.imageRepository = imageRepository;
        this.downloadImageManager = downloadImageManager;
        if (this.progressDialog != null) {
            this.progressDialog.setOnCancelListener(new ImageTaskCancelListener(this));
            this.progressDialog.show();
        }
    }

    /**
     * Collects each img with a src inside the article whose id is content. On IOException the list
     * comes back unsaved, and it is empty if the connect itself failed.
     */
    private ArrayList<Image> parseBlogTruyen(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            Elements imageElement = Selector.select("article[id=content] img[src]", doc);
            for (Element imgElement : imageElement) {
                String link = imgElement.attr("src");
                // proxied links: take the blogspot original at full size
                if (link.contains("googleusercontent")) {
                    // Example: a src of "proxy?url=X" splits into "proxy?" and "X". The last part
                    // that contains the proxied host becomes the link after the rewrite.
                    String[] imSplits = link.split("url=");
                    for (String split : imSplits) {
                        if (split.contains("googleusercontent")) {
                            link = split.replace("lh3.googleusercontent", "4.bp.blogspot")
                                    .replace("s128/", "") + "?imgmax=0";
                        }
                    }
                }
                images.add(new Image(chap.id_manga, chap.id, link));
            }
            this.imageRepository.saveImages(images);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Same flow as parseBlogTruyen, reading the div of class vung_doc, with no link rewriting.
     */
    private ArrayList<Image> parseVungDoc(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            String imageSelector = "div[class=vung_doc] img[src]";
            Elements imageElement = Selector.select(imageSelector, doc);
            for (Element imgElement : imageElement) {
                String link = imgElement.attr("src");
                images.add(new Image(chap.id_manga, chap.id, link));
            }
            this.imageRepository.saveImages(images);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Same flow again, reading the div with class content_chap.
     */
    private ArrayList<Image> parseContentChap(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            String imageSelector = "div.content_chap img[src]";
            Elements imageElement = Selector.select(imageSelector, doc);
            for (Element imgElement : imageElement) {
                String link = imgElement.attr("src");
                images.add(new Image(chap.id_manga, chap.id, link));
            }
            this.imageRepository.saveImages(images);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Reads image URLs from a JavaScript array literal in the page's inline scripts instead of
     * from img tags.
     */
    private ArrayList<Image> parseScriptSlides(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            Elements scripts = Selector.select("script", doc);
            boolean run = true;
            for (Element scriptElement : scripts) {
                String code = scriptElement.data();
                // (?is) makes the match case-insensitive and lets (.+?) span lines. Being lazy, it
                // stops at the first closing bracket, so group 1 is the array body.
                Pattern pattern = Pattern.compile("(?is)var slides_page_url_path = \\[(.+?)\\]");
                Matcher matcher = pattern.matcher(code);
                if (matcher.find()) {
                    String scriptData = matcher.group(1);
                    // Example: a body of "a.jpg","b.jpg" splits into two quoted entries. Each
                    // loses its first and last character, giving a.jpg and b.jpg.
                    String[] splits = scriptData.split(",");
                    for (String split : splits) {
                        // strip the surrounding quotes
                        String link = split.substring(1, split.length() - 1);
                        images.add(new Image(chap.id_manga, chap.id, link));
                    }
                    run = false;
                }
                // Called for each script visited, with an empty list until one matches. The loop
                // ends after the first script that matched.
                this.imageRepository.saveImages(images);
                if (!run) break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Each matching div gives one image, from the src of the first img inside it.
     */
    private ArrayList<Image> parseManga24h(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            String imageSelector = "div#chapcontent.chapcontent div.text-center.img_episode";
            Elements imageElement = Selector.select(imageSelector, doc);
            for (Element imgDiv : imageElement) {
                Elements imgElement = Selector.select("img", imgDiv);
                String link = imgElement.attr("src");
                images.add(new Image(chap.id_manga, chap.id, link));
            }
            this.imageRepository.saveImages(images);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Only divs under the viewer that hold a linked img add an image; the size check skips the
     * others.
     */
    private ArrayList<Image> parseMangaPark(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            String imageSelector = "section#viewer.viewer div";
            Elements imageElement = Selector.select(imageSelector, doc);
            for (Element imgLink : imageElement) {
                Elements imgElement = Selector.select("a.img-link img", imgLink);
                if (imgElement.size() > 0) {
                    String link = imgElement.attr("src");
                    images.add(new Image(chap.id_manga, chap.id, link));
                }
            }
            this.imageRepository.saveImages(images);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Each option value is a path fetched as its own page, one request per image. A failure on any
     * page gives an empty list and skips saving.
     */
    private ArrayList<Image> parseMangaEden(Chap chap) {
        ArrayList<Image> images = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(chap.link).get();
            String imageSelector = "select#pageSelect.selected option";
            Elements imageElement = Selector.select(imageSelector, doc);
            // each option points to a page holding one image
            for (Element imgLink : imageElement) {
                // Option values are site-relative paths, so the host is put in front.
                Document imgDoc = Jsoup.connect("http://www.mangaeden.com" + imgLink.attr("value")).get();
                Elements imgElement = Selector.select("img#mainImg", imgDoc);
                // The src carries no scheme, so http: is put in front.
                String link = "http:" + imgElement.attr("src");
                images.add(new Image(chap.id_manga, chap.id, link));
            }
            this.imageRepository.saveImages(images);
        } catch (IOException e) {
            e.printStackTrace();
            images.clear();
        }
        return images;
    }
}
