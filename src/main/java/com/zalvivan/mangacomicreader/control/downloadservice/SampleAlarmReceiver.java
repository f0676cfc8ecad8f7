package com.zalvivan.mangacomicreader.control.downloadservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;
import java.util.Random;

/**
 * Alarms arrive here and are forwarded to the scheduling service as wakeful work.
 */
public class SampleAlarmReceiver extends WakefulBroadcastReceiver {

    // The app's AlarmManager, which provides access to the system alarm services.
    private AlarmManager alarmManager;
    // The pending intent that is triggered when the alarm fires.
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, SampleSchedulingService.class);
        i.putExtra("TYPE", "full");
        // startWakefulService holds a wake lock while the service starts, so the device does not
        // sleep before the check runs.
        startWakefulService(context, i);
    }

    /**
     * Sets a repeating alarm that runs every two hours. When the
     * alarm fires, the app broadcasts an Intent to this WakefulBroadcastReceiver.
     * @param context
     */
    public final void scheduleAlarm(Context context) {
        // Set the alarm to start at 8:20 a.m.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // With request code 0 and no flags, a repeated call yields the same PendingIntent, so
        // rescheduling replaces the earlier alarm instead of adding another.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        // If 8:20 has already passed today, the start time lies in the past and the first alarm
        // fires at once.
        startTime.set(Calendar.HOUR_OF_DAY, 8);
        startTime.set(Calendar.MINUTE, 20);

        // randomize when it will run + 0 to 9 minutes
        Random rand = new Random();
        // nextInt(10) gives 0 to 9, so the offset is 0 to 540000 ms; for example 7 gives 420000 ms
        // and a start at 8:27.
        long scheduledRunTime = startTime.getTimeInMillis() + 60l * 1000 * rand.nextInt(10);
        // 2 * 60 * 60 * 1000 = 7200000 ms, which still fits in an int before widening.
        long interval = 2 * 60 * 60 * 1000;

        //setInexactRepeating: This version is best used for repeating alarms. The system and other applications will be able to shift the timing to distribute device load. This is most useful for background tasks that aren't sensitive to precise repetition intervals.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, scheduledRunTime,
                interval, alarmIntent);

        //after setting our alarm, lets re-enable the boot receiver
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
