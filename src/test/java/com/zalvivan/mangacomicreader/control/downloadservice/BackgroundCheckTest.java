/*
 * Drives the favourites check end to end under Robolectric: it schedules the alarm, fires it
 * through the shadow alarm manager, and runs the service it starts until that service stops
 * itself. It then reads back the stored chapters and the posted notifications. Pages come from
 * SiteServer, and the test rewrites the followed manga's page between firings to add chapters. The
 * first firing is expected to store the existing chapters without notifying; later firings that
 * find more chapters post a notification whose tap opens ChapActivity. A second test checks that
 * the boot broadcast schedules a cancelled alarm again.
 */
package com.zalvivan.mangacomicreader.control.downloadservice;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.TestSupport;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;
import com.zalvivan.mangacomicreader.control.chapter.ListChapFragment;
import com.zalvivan.mangacomicreader.control.network.ServiceHandler;
import com.zalvivan.mangacomicreader.model.impl.ChapterDaoImpl;
import com.zalvivan.mangacomicreader.model.impl.MangaDao;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The two-hourly alarm checks the favourites' sites and notifies their new chapters. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real alarm service, so scheduled alarms can be inspected and fired by hand
     * instead of waiting on the clock.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        // Every test starts from an empty database, so the chapter counts below count only what
        // the test itself stored.
        TestSupport.freshDatabase();
        // Set before any DAO is built; the test mangas are all "vi", and MangaDaoTest shows the
        // DAO's language filter follows this key.
        app.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Utils.KEY_LANGUAGE, Utils.LanguageType.VI.code).commit();
    }

    /** Fires the scheduled alarm as the host does and runs the service it starts to its end. */
    private void fireAlarm() throws Exception {
        // Needs scheduleAlarm to have run first; with nothing scheduled there is no alarm to fire.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper lets the alarm's PendingIntent be delivered, after which the service
        // it started is read back from the shadow application.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleSchedulingService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the test builds the service
        // from the captured intent and calls onStartCommand with startId 1.
        ServiceController<SampleSchedulingService> service =
                Robolectric.buildService(SampleSchedulingService.class, started).create().startCommand(0, 1);
        // Polls every 20 ms for up to 250 rounds (about 5 seconds) until the service calls
        // stopSelf, then goes on even if it never did.
        for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        // Destroyed here so that the next firing builds a fresh service.
        service.destroy();
    }

    /** The manga's page with these chapters added at the top of its list. */
    private static String withChapters(String page, int... numbers) {
        // Each row is put before those built so far, so for 3, 4, 5 the rows read chapter 5, 4, 3
        // from the top, newest first as in the site's list.
        String rows = "";
        for (int n : numbers) {
            // The title attribute is the exact text the test later expects back as the stored
            // chapter title.
            rows = "<p id=\"chapter-" + n + "\"><span class=\"title\"><a title=\"Hiệp Sĩ Bóng Đêm chương " + n + "\" href=\"@{{host}}/c"
                    + n + "\">Chương " + n + "</a></span> <span class=\"publishedDate\">16/03/2016</span></p>" + rows;
        }
        // Inserts just inside the list-wrap div; if the page lacked that exact tag, replace would
        // change nothing and no chapters would be added.
        return page.replace("<div class=\"list-wrap\">", "<div class=\"list-wrap\">" + rows);
    }

    /**
     * Chapter titles stored for a manga, in the order ChapterDaoImpl returns them; the assertions
     * expect newest first.
     */
    private List<String> titles(Manga manga) {
        List<String> titles = new ArrayList<>();
        for (Chap c : new ChapterDaoImpl(app).getChapters(manga.id, manga.link_type)) titles.add(c.titleChap);
        return titles;
    }

    @Test
    public void alarmChecksFavouritesStoresNewChaptersAndNotificationOpensTheManga() throws Exception {
        // Fetches the blogtruyen page, which lists two chapters, and serves it again under a path
        // the test can rewrite.
        String page = ServiceHandler.getResponse(SiteServer.start() + "/blogtruyen.com/hiep-si-bong-dem");
        SiteServer.put("/blogtruyen.com/followed", page);
        Manga followed = new Manga(new JSONObject().put("id", "1").put("name", "Hiệp Sĩ Bóng Đêm").put("language", "vi")
                .put("top", "0").put("link", SiteServer.start() + "/blogtruyen.com/followed"));
        // Stored but never marked favourite, so the check is expected to leave it alone.
        Manga other = new Manga(new JSONObject().put("id", "2").put("name", "Thám Tử Nhí").put("language", "vi")
                .put("top", "0").put("link", SiteServer.start() + "/mangak.info/tham-tu-nhi"));
        followed.favorite = true;
        new MangaDao(app).saveMangas(new ArrayList<>(Arrays.asList(followed, other)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new SampleAlarmReceiver().scheduleAlarm(app);
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, a repeating interval of two hours.
        assertEquals(2 * 60 * 60 * 1000, alarms.peekNextScheduledAlarm().interval);
        fireAlarm();
        // The first check stores the two chapters already listed but posts no notification, so a
        // first fetch is not reported as new chapters.
        assertEquals(Arrays.asList("Hiệp Sĩ Bóng Đêm chương 2", "Hiệp Sĩ Bóng Đêm chương 1"), titles(followed));
        assertEquals(0, titles(other).size());
        assertEquals(0, shadowOf(notifications).size());

        // Adding chapter 3 means the next check finds one chapter beyond the two already stored.
        SiteServer.put("/blogtruyen.com/followed", withChapters(page, 3));
        fireAlarm();
        assertEquals("Hiệp Sĩ Bóng Đêm chương 3", titles(followed).get(0));
        assertEquals(3, titles(followed).size());
        // Looked up by the manga's id; Android replaces a notification posted again under the same
        // id.
        Notification notification = shadowOf(notifications).getNotification((int) followed.id);
        assertEquals(followed.title, shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.new_chapter), shadowOf(notification).getContentText());

        // Sends the content intent as a tap would; the activity it starts is captured and then
        // built by hand to check what it shows.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChapActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ChapActivity> chapScreen = Robolectric.buildActivity(ChapActivity.class, opened).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(followed.title, chapScreen.get().getSupportActionBar().getTitle());
            // One new chapter was found, and the chapter list is expected to receive that count as
            // pendingIndex.
            assertEquals(1, ListChapFragment.getInstance().pendingIndex);
        } finally {
            // Runs even when an assertion fails, so the activity is always torn down.
            chapScreen.pause().stop().destroy();
        }

        // The next notification opens with its own count.
        SiteServer.put("/blogtruyen.com/followed", withChapters(page, 3, 4, 5));
        // Chapter 3 is already stored, so only chapters 4 and 5 are new and the count is 2, not 3.
        fireAlarm();
        shadowOf(notifications).getNotification((int) followed.id).contentIntent.send();
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra(Utils.KEY_NEW_CHAPTER_COUNT, 0));
    }

    @Test
    public void bootSchedulesTheAlarmAgain() throws Exception {
        new SampleAlarmReceiver().scheduleAlarm(app);
        ComponentName boot = new ComponentName(app, SampleBootReceiver.class);
        // Scheduling is expected to leave SampleBootReceiver enabled so that it receives the boot
        // broadcast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarms.peekNextScheduledAlarm().operation);
        assertEquals(0, alarms.getScheduledAlarms().size());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot broadcast is expected to schedule exactly one alarm again.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
