/*
 * Checks mangas for new chapters in the background, either the one whose id arrives as the
 * MANGA_ID extra or, without that extra, every favorite manga. For each manga it compares the
 * stored chapter list with a freshly fetched one, saves the surplus chapters, and posts a
 * notification if the manga already had stored chapters. Progress goes out two ways: Message arg1
 * codes through an optional MESSENGER extra, and broadcasts with action "Broadcast Service"
 * carrying a status int (1 at start, 3 from onDestroy). The static flags busy and running are
 * shared with code outside the service.
 */
package com.zalvivan.mangacomicreader.control.downloadservice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;
import com.zalvivan.mangacomicreader.control.network.ServiceHandler;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;

/**
 * SampleSchedulingService checks mangas for new chapters in the background
 * and notifies the user about them.
 */
public class SampleSchedulingService extends IntentService {

    private Context appContext;

    private MangaDao mangaDatabase;
    private ChapterDaoImpl chapterDatabase;
    private ArrayList<Manga> mangaList;
    private ServiceHandler chapterFetcher;

    private Messenger replyMessenger;

    private NotificationManager notificationManager;
    /**
     * Checked once per manga, so setting it to false makes each remaining manga of the current run
     * be skipped; onDestroy sets it back to true for the next run.
     */
    public static volatile boolean running = true;
    /**
     * True from the start of onHandleIntent until onDestroy; unlike running it is not volatile.
     */
    public static boolean busy = false;

    public SampleSchedulingService() {
        super("SchedulingService");
    }

    @Override
    public void onCreate() {

        appContext = this;
        // The DAOs are built once per service instance and reused for every manga in a run.
        mangaDatabase = new MangaDao(appContext);
        chapterDatabase = new ChapterDaoImpl(appContext);

        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        busy = true;

        if ( intent != null ) {
            Bundle bundle = intent.getExtras();
            // The intent must carry extras; MESSENGER may be absent, in which case sendStatus
            // sends nothing, and a missing MANGA_ID yields -1, which selects the favorites path.
            replyMessenger = (Messenger) bundle.get("MESSENGER");
            long manga_id = bundle.getLong("MANGA_ID", -1);

            //indicate to receiver that service is running
            sendStatus(1);

            //if the service is launched for a specific manga
            if ( manga_id != -1 ) {
                broadcastStatus(1);
                Manga manga = mangaDatabase.getManga(manga_id);
                checkMangaForUpdates(manga);
                // Only the single-manga path sends status 2; the favorites path sends just status
                // 1 and relies on the broadcast from onDestroy.
                sendStatus(2);
            } else {
                broadcastStatus(1);
                //update all favorites
                mangaList = mangaDatabase.getFavoriteMangas();
                for (Manga manga : mangaList) {
                    checkMangaForUpdates(manga);
                }
            }
        }
    }

    /**
     * Status 1 or 2 becomes arg1; any other value leaves arg1 at 0. A RemoteException from the
     * messenger is printed and not rethrown, so the check continues.
     */
    private void sendStatus(int status ) {
        Message msg = Message.obtain();
        switch ( status ) {
            case 1:
                msg.arg1 = 1;
                break;
            case 2:
                msg.arg1 = 2;
                break;
            default:
                break;
        }

        try {
            if ( replyMessenger != null ) {
                replyMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Assumes the fetched list holds every stored chapter plus any new ones at its front.
     */
    private void checkMangaForUpdates(Manga manga) {

        if (running) {

            ArrayList<Chap> old_chapters = chapterDatabase.getChapters(
                    manga.id, manga.link_type);

            chapterFetcher = new ServiceHandler(appContext);
            ArrayList<Chap> new_chapters = ServiceHandler.getChapters(manga);

            int oldChapNumber = old_chapters.size();
            // Example: 12 stored and 15 fetched gives 3, so fetched indices 2, 1, 0 are saved in
            // that order. If 15 are stored and 15 or fewer are fetched, the count is 0 or negative
            // and nothing is saved.
            int newChapNumber = new_chapters.size() - oldChapNumber;

            if (newChapNumber > 0) {

                ArrayList<Chap> newChaps = new ArrayList<Chap>();

                // take the first newChapNumber fetched chapters in reverse order
                for (int i = newChapNumber - 1; i >= 0; --i) {
                    newChaps.add(new_chapters.get(i));
                }

                chapterDatabase.saveChapters(newChaps);

                // Notify only when chapters were already stored before
                if (oldChapNumber > 0) {

                    notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    Intent notificationIntent = new Intent(this, ChapActivity.class);
                    notificationIntent.putExtra(Utils.KEY_MANGA, manga);
                    notificationIntent.putExtra(Utils.KEY_NEW_CHAPTER_COUNT, newChapNumber);

                    // The manga id serves as request code, one PendingIntent per manga whose extras
                    // each notification updates; the int cast keeps only the low 32 bits of the id.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) manga.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                            .bigText(appContext.getString(R.string.new_chapter));

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(manga.title)
                            .setStyle(bigTextStyle)
                            .setContentText(appContext.getString(R.string.new_chapter))
                            .setAutoCancel(true);

                    notificationBuilder.setContentIntent(pendingIntent);

                    // Using the manga id as notification id means a newer notification for the
                    // same manga replaces the older one.
                    notificationManager.notify((int) manga.id, notificationBuilder.build());
                }
            }
        }
    }

    /**
     * Sent as a plain broadcast to any receiver registered for the "Broadcast Service" action,
     * with the code under "Service callback".
     */
    private void broadcastStatus(int status) {
        Intent mIntent = new Intent("Broadcast Service");
        mIntent.putExtra("Service callback", status);

        sendBroadcast(mIntent);
    }

    /**
     * Called when the work is complete or the service is destroyed.
     */
    @Override
    public void onDestroy() {
        busy = false;
        // Resetting running here means a stop request lasts only for the run it interrupted.
        running = true;

        broadcastStatus(3);

        super.onDestroy();
    }
}
