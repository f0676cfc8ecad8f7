/*
 * Shows the chapter list of one manga and opens chapters for reading. onCreateView reloads the
 * manga from the local store. It then restores the saved list state or asks the scheduling service
 * for chapters, with a messenger to ChapHandler and a receiver for deferred starts. It also wires
 * the favourite checkbox, pull-to-refresh and the link spinner, which live in the host
 * ChapActivity. Chapter lists reported to onChapsLoaded refresh the adapter and the scroll
 * position. startDownload fetches the current chap's images through ChapImageTask, whose result in
 * onImagesLoaded marks the chapter read and opens CoreActivity.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.core.CoreActivity;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;
import com.zalvivan.mangacomicreader.control.activity.list.ChapImageTask;
import com.zalvivan.mangacomicreader.control.activity.list.ImageListCallback;
import com.zalvivan.mangacomicreader.control.network.DownloadImageManager;
import com.zalvivan.mangacomicreader.control.downloadservice.SampleSchedulingService;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.ImageDao;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Image;
import com.zalvivan.mangacomicreader.model.object.Manga;
import com.zalvivan.mangacomicreader.view.recyclefastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.HashMap;

public class ListChapFragment extends Fragment implements ImageListCallback, ChapsCallback {
    /**
     * Bundle key for the manga id, read back in onCreateView to reload the manga after recreation.
     */
    private final String KEY_MANGA_ID = "onSavemManga";

    public RecyclerView chapRecycler;
    public ChapAdapter chapAdapter;
    private ArrayList<Chap> chaps;
    public ArrayList<Chap> chapList;

    public Manga manga;
    ArrayList<Image> images;
    ImageDao imageStore;
    ChapterDaoImpl chapStore;
    public MangaDao mangaStore;

    public AppBarLayout appBar;
    private RecyclerFastScroller fastScroller;
    private SwipeRefreshLayout swipeRefresh;
    Spinner linkSpinner;

    private final String TAG = "LISTCHAPFRAGMENT";

    public Chap chap;
    /**
     * Position stored in this manga's preferences, or -1 when none; it is turned into a list
     * position by counting back from the end.
     */
    public int savedIndex;
    public int selectedIndex;
    public int pendingIndex;
    ArrayList<String> urls = new ArrayList<String>();
    ArrayList<String> titles = new ArrayList<String>();
    /**
     * Replaced by the manga's own link whenever onCreateView loads a manga.
     */
    String link = "http://blogtruyen.com/truyen/one-piece";
    public String baseUrl = "";
    ArrayList<String> imageUrls = new ArrayList<String>();

    ProgressDialog loadingDialog;
    ProgressDialog downloadDialog;
    public Context context;
    DownloadImageManager downloadImageManager;
    private String KEY_LAYOUT_STATE = "listInstance";
    private String KEY_URLS = "listURL";
    private String KEY_TITLES = "listTitle";
    private String KEY_IS_LOADING = "isLoading";
    private Parcelable layoutState;
    /**
     * Saved and restored across recreation; cleared when images arrive.
     */
    boolean loading = false;
    boolean viewReady;

    private static ListChapFragment instance = null;

    //Broadcast
    boolean waitingForService = false;
    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * fragment is in front. It starts a deferred service run when waitingForService is set.
     */
    private final BroadcastReceiver serviceReceiver = new ServiceCallbackReceiver(this);
    Handler serviceHandler;
    public SharedPreferences prefs;
    public String prefName;
    private ImageListCallback chapListener;

    //Favorite
    CheckBox favoriteCheck;

    /**
     * Maps a link type (0 for link, 1 for link_dp_1, 2 for link_dp_2) to the spinner position that
     * shows it. Only link types with a link longer than 10 characters get an entry.
     */
    private HashMap<Integer, Integer> linkIndexes;

    /**
     * Copies each image's link, keeping their order; an empty list gives an empty list.
     */
    static ArrayList<String> extractLinks(ArrayList<Image> images) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < images.size(); i++) {
            list.add(images.get(i).link);
        }
        return list;
    }

    public ListChapFragment() {
    }

    /**
     * Creates the shared instance lazily, checking again under the class lock before creating it.
     */
    public static ListChapFragment getInstance() {
        if (instance == null) {
            synchronized (ListChapFragment.class) {
                if (instance == null) {
                    instance = new ListChapFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_chap_fragment, container, false);

        // onAttach normally sets the context; this falls back to the activity when it has not.
        if (context == null) {
            context = getActivity();
        }

        downloadImageManager = new DownloadImageManager(context);

        chapListener = this;

        chapList = new ArrayList<Chap>();
        chaps = new ArrayList<Chap>();
        images = new ArrayList<Image>();

        chapStore = new ChapterDaoImpl(context);
        imageStore = new ImageDao(context);
        mangaStore = new MangaDao(context);

        // A manga handed in before the view is built is read again from the store by id, so its
        // flags and links are current.
        if (manga != null) {
            manga = mangaStore.getManga(manga.id);
            link = manga.link;
        }

        // After recreation the manga is looked up by the saved id, replacing any manga set
        // earlier.
        if (savedInstanceState != null) {
            titles = savedInstanceState.getStringArrayList(KEY_TITLES);
            urls = savedInstanceState.getStringArrayList(KEY_URLS);
            loading = savedInstanceState.getBoolean(KEY_IS_LOADING);
            long mangaId = savedInstanceState.getLong(KEY_MANGA_ID);
            manga = mangaStore.getManga(mangaId);
            link = manga.link;
        }

        ((ChapActivity)getActivity()).setToolbarTitle(manga.title);

        // From here on manga must be non-null. Slashes are stripped from the title because a
        // SharedPreferences name may not contain a path separator.
        String folder = manga.title.replace("/", "");
        prefName = Utils.MANGA_PREFS_PREFIX + folder;

        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // -1 means no chapter position has been stored yet.
        savedIndex = prefs.getInt(Utils.KEY_SAVED_INDEX, -1);

        chapRecycler = (RecyclerView) rootView.findViewById(R.id.rv_listchap);
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.rv_fast_scroll);
        fastScroller.attachRecyclerView(chapRecycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(chapRecycler.getContext());
        chapRecycler.setLayoutManager(layoutManager);

        chapAdapter = new ChapAdapter(this, context);
        chapRecycler.setAdapter(chapAdapter);
        // Positions count back from the end: with 50 items and savedIndex 10, this scrolls to 50 -
        // 10 - 2 = 38.
        chapRecycler.scrollToPosition(chapAdapter.getItemCount() - savedIndex - 2);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The checkbox and the spinner are found in the host activity's layout, so the activity
        // must be a ChapActivity.
        favoriteCheck = (CheckBox) ((ChapActivity)getActivity()).findViewById(R.id.btn_favorite);

        favoriteCheck.setChecked(manga.favorite);
        favoriteCheck.setOnClickListener(new FavoriteClickListener(this));

        // ChapHandler receives the service's messages through the Messenger built from it below.
        serviceHandler = new ChapHandler(this);

        // On recreation only the scroll state is restored; no new fetch is started.
        if (savedInstanceState != null) {
            layoutState = savedInstanceState.getParcelable(KEY_LAYOUT_STATE);
            chapRecycler.getLayoutManager().onRestoreInstanceState(layoutState);
        }
        else {
            // chapList was created empty above, so a fresh view always starts a fetch here.
            if (chapList.size() == 0) {
                showLoading(true);
                waitingForService = true;

                // If the service is busy, its static running flag is cleared and the fetch is
                // deferred. waitingForService stays true, and ServiceCallbackReceiver starts the
                // service on a later broadcast.
                if (SampleSchedulingService.busy) {
                    SampleSchedulingService.running = false;
                }
                else {
                    Intent intent = new Intent(context, SampleSchedulingService.class);
                    Messenger messenger = new Messenger(serviceHandler);

                    intent.putExtra("MESSENGER", messenger);
                    intent.putExtra("MANGA_ID", manga.id);
                    context.startService(intent);
                    // The service was started directly, so there is nothing left to wait for.
                    waitingForService = false;
                }
            }
        }

        // The spinner's own first selection, at its first layout, only lists the stored chapters:
        // the service is fetching them.
        viewReady = false;

        linkSpinner = (Spinner) ((ChapActivity)getActivity()).findViewById(R.id.spinner_nav);

        // Example: if manga.link has 10 characters or fewer but both backups are longer, the
        // spinner lists two titles. The map becomes {1→0, 2→1}, so link_type 2 selects position 1.
        linkIndexes = new HashMap<Integer, Integer>();
        ArrayList<String> linkTitles = new ArrayList<String>();
        Resources res = context.getResources();
        int totalLinks = 0;

        if (manga.link.length() > 10) {
            linkTitles.add(res.getString(R.string.link_chinh));
            linkIndexes.put(0, totalLinks);

            totalLinks += 1;
        }

        if (manga.link_dp_1.length() > 10) {
            linkTitles.add(res.getString(R.string.link_duphong_1));
            linkIndexes.put(1, totalLinks);

            totalLinks += 1;
        }

        if (manga.link_dp_2.length() > 10) {
            linkTitles.add(res.getString(R.string.link_duphong_2));
            linkIndexes.put(2, totalLinks);

            totalLinks += 1;
        }

        if (linkTitles.size() > 0) {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_drop_title, linkTitles);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_list);
            linkSpinner.setAdapter(spinnerAdapter);
            // Shows the manga's current link type; linkIndexes must hold an entry for
            // manga.link_type.
            linkSpinner.setSelection(linkIndexes.get(manga.link_type));

            linkSpinner.setOnItemSelectedListener(new LinkSpinnerListener(this));
            // With one link there is nothing to choose, so the spinner is hidden but keeps its
            // adapter and selection.
            if (linkTitles.size() == 1) {
                linkSpinner.setVisibility(View.GONE);
            }
        }
        else {
            linkSpinner.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public final void onImagesLoaded(ArrayList<Image> images) {
        // An empty result leaves the chapter unread and asks the user to check the connection.
        loading = false;
        this.images = images;
        if (this.images.size() == 0) {
            Toast.makeText(context, context.getString(R.string.check_connection_and_click), Toast.LENGTH_LONG).show();
        } else {
            //update readed
            chap.isReaded = true;
            // The chapter is marked read in memory and in the store before leaving for the reader.
            chapStore.updateChapField(chap, "readed", chap.getIsReaded());

            // The reader gets the chapter id, its image links in order, the manga id, its link
            // type and the chapter's list position.
            Intent intent = new Intent(context, CoreActivity.class);
            imageUrls = extractLinks(images);
            intent.putExtra("ChapId", chap.id);
            intent.putExtra("URLs", imageUrls);
            intent.putExtra("IdManga", manga.id);
            intent.putExtra("LinkTypeManga", manga.link_type);
            intent.putExtra("IndexSelected", selectedIndex);
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        // The download dialog is dismissed whether or not images arrived.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    @Override
    public final void onChapsLoaded(ArrayList<Chap> chaps) {
        // Results can arrive after the fragment has left its activity; then nothing is touched.
        if (getActivity() != null) {
            chapAdapter.loadChaps();
            chapAdapter.notifyDataSetChanged();

            ((ChapActivity)getActivity()).showChapCount(chapList.size());

            //loading dialog
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (chaps.size() == 0) {
                Toast.makeText(context, R.string.check_connection_and_click, Toast.LENGTH_SHORT).show();
            }
            else {
                // Uses the same end-relative position as onCreateView, once chapters exist.
                if (savedIndex != -1) {
                    chapRecycler.scrollToPosition(chapAdapter.getItemCount() - savedIndex - 2);
                }
            }

            // A refresh from SwipeRefreshListener disabled the spinner; it is re-enabled when that
            // refresh ends.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
                linkSpinner.setEnabled(true);
            }
        }
    }

    // Chap
    void showLoading(boolean isLoading) {
        // A dialog is built and shown only when none exists yet; a later call with true while one
        // exists shows nothing new, and false only dismisses it.
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setTitle(R.string.downloading_chapter);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Asks before deleting the cache; DeleteDownloadListener and DismissDialogListener handle the
     * two buttons.
     */
    void showDeleteCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.delete_cache)
                .setPositiveButton(R.string.delete, new DeleteDownloadListener(this))
                .setNegativeButton(R.string.skip, new DismissDialogListener(this));
        builder.create().show();
    }

    static void showNoChaps(ListChapFragment fragment) {
        Toast.makeText(fragment.context, R.string.check_connection_and_click, Toast.LENGTH_SHORT).show();
    }

    /**
     * These lists are what onSaveInstanceState stores, so clearing them also empties what survives
     * recreation.
     */
    static void resetLinkState(ListChapFragment fragment) {
        fragment.urls.clear();
        fragment.titles.clear();
    }

    // Reloads the chapter list while showing a progress dialog
    void reloadChaps() {
        // Each reload builds a new dialog and hands it to ChapSyncTask, with the chapter store and
        // this fragment as the callback.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle(R.string.downloading_chapter);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        new ChapSyncTask(manga, loadingDialog, chapStore, this).execute();
    }

    public final void startDownload() {
        ChapImageTask imageTask;

        // Both branches build the same task. From Honeycomb on, plain execute() runs AsyncTasks
        // one at a time, so the thread pool lets this download run alongside them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initDownloadDialog();

            imageTask = new ChapImageTask(chap, downloadDialog, imageStore);
            imageTask.callback = this;
            imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            initDownloadDialog();

            imageTask = new ChapImageTask(chap, downloadDialog, imageStore);
            imageTask.callback = this;
            imageTask.execute();
        }
    }

    /**
     * The dialog is only built here; it goes to ChapImageTask, and onImagesLoaded or onDestroy
     * dismisses it.
     */
    final void initDownloadDialog() {
        downloadDialog = new ProgressDialog(context);
        downloadDialog.setTitle(R.string.download_image);
        downloadDialog.setMessage("Loading...");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        context.unregisterReceiver(serviceReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (context == null) {
            context = getActivity();
        }

        context.registerReceiver(serviceReceiver, new IntentFilter("Broadcast Service"));

        // Image data from the last opened chapter is dropped, so the next selection starts fresh.
        imageUrls.clear();
        images.clear();

        // Read again so any position stored since onCreateView is used.
        savedIndex = prefs.getInt(Utils.KEY_SAVED_INDEX, -1);

        // Reloads and redraws the list each time the fragment returns to the front.
        chapAdapter.loadChaps();
        chapAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_LAYOUT_STATE, chapRecycler.getLayoutManager().onSaveInstanceState());
        outState.putBoolean(KEY_IS_LOADING, loading);

        // The null check also guards titles; on restore, a list missing from the bundle comes back
        // as null.
        if (urls != null) {
            outState.putStringArrayList(KEY_TITLES, titles);
            outState.putStringArrayList(KEY_URLS, urls);
        }
        // Only the id is saved; onCreateView reloads the full manga from the store.
        outState.putLong(KEY_MANGA_ID, manga.id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity goes away leaks its window, so each dialog is
        // dismissed and dropped.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            downloadDialog = null;
        }
        super.onDestroy();
    }
}
