/*
 * Shows one chapter's pages in a HackyViewPager and moves between chapters. onCreate reads the
 * manga's chapter list and the starting chapter from the intent extras. showChap then installs a
 * fresh PageAdapter over urls and offLinks. A swipe past either end calls openChap, which runs a
 * ChapImageTask for the neighbouring chapter and returns through onImagesLoaded. Only then do
 * index and the pager change, and the chapter is marked read. Flings reach the pager through
 * dispatchTouchEvent and FlingListener.
 */
package com.zalvivan.mangacomicreader.control.activity.core;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.activity.list.ChapImageTask;
import com.zalvivan.mangacomicreader.control.activity.list.ImageListCallback;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Image;
import com.zalvivan.mangacomicreader.view.HackyViewPager;
import com.zalvivan.mangacomicreader.view.OnSwipeOutListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The reader: one page per image URL; a page whose image is downloaded shows the file. Swiping out
 * of the chapter opens the next (newer) or previous (older) one of the newest-first list.
 */
public class CoreActivity extends AppCompatActivity implements OnSwipeOutListener, ImageListCallback {
    HackyViewPager pager;
    ArrayList<String> urls;
    final HashMap<String, String> offLinks = new HashMap<String, String>();
    ArrayList<Chap> chaps;
    ChapterDaoImpl chapStore;
    ImageDao imageDao;
    /**
     * index is the chapter on screen within chaps. pendingIndex holds the one being fetched until
     * its images arrive, so a failed fetch leaves index unchanged.
     */
    int index, pendingIndex;
    ProgressDialog progressDialog;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);
        Bundle extras = getIntent().getExtras();
        chapStore = new ChapterDaoImpl(this);
        imageDao = new ImageDao(this);
        // The extras IdManga, LinkTypeManga, IndexSelected, ChapId and URLs are all required.
        // Without extras, getExtras returns null and onCreate fails.
        chaps = chapStore.getChapters(extras.getLong("IdManga"), extras.getInt("LinkTypeManga"));
        index = extras.getInt("IndexSelected");
        pager = (HackyViewPager) findViewById(R.id.pager);
        pager.setOnSwipeOutListener(this);
        gestureDetector = new GestureDetector(this, new FlingListener(this));
        showChap(extras.getLong("ChapId"), (ArrayList<String>) extras.getSerializable("URLs"));
    }

    void showChap(long chapId, ArrayList<String> urls) {
        this.urls = urls;
        // Cleared so links from the previous chapter cannot match. An image counts only if its
        // off_link file still exists, so a deleted download falls back to its URL.
        offLinks.clear();
        for (Image image : imageDao.getImages(chapId)) {
            if (image.off_link != null && new File(image.off_link).exists()) {
                offLinks.put(image.link, "file://" + image.off_link);
            }
        }
        // Setting a new adapter rebuilds every page, and the pager starts the new chapter from its
        // first page.
        pager.setAdapter(new PageAdapter(this));
    }

    /**
     * The flings reach the pager before it handles the same touch itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so a fling never consumes the touch and the pager
        // still receives it.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onFirstPageSwipe() {
        // In the newest-first list, index 3 here asks for index 4, the older chapter.
        openChap(index + 1);
    }

    @Override
    public void onLastPageSwipe() {
        openChap(index - 1);
    }

    void openChap(int position) {
        // At either end of the list the swipe is dropped without any message.
        if (position < 0 || position >= chaps.size()) {
            return;
        }
        pendingIndex = position;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.download_image);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is only configured here and handed to the task. onImagesLoaded dismisses it
        // if it is showing.
        ChapImageTask task = new ChapImageTask(chaps.get(position), progressDialog, imageDao);
        task.callback = this;
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onImagesLoaded(ArrayList<Image> images) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // An empty list counts as a failed load: index, the pager and the read flag stay as they
        // were.
        if (images.size() == 0) {
            Toast.makeText(this, R.string.check_connection_and_click, Toast.LENGTH_LONG).show();
            return;
        }
        index = pendingIndex;
        Chap chap = chaps.get(index);
        chap.isReaded = true;
        // Persists the read flag, so the chapter stays marked after the app restarts.
        chapStore.updateChapField(chap, "readed", chap.getIsReaded());
        // The online links become the page keys. showChap then swaps in local files wherever they
        // exist.
        ArrayList<String> links = new ArrayList<String>();
        for (Image image : images) {
            links.add(image.link);
        }
        showChap(chap.id, links);
    }
}
