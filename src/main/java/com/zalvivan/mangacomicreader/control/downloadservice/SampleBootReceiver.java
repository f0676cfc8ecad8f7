/*
 * Boot receiver that creates a new SampleAlarmReceiver only to call scheduleAlarm with the
 * receiving context. The intent's action is not checked, and no state is kept between broadcasts.
 */
package com.zalvivan.mangacomicreader.control.downloadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After boot the alarm is gone, so it is scheduled again. Disabled in the manifest until
 * SampleAlarmReceiver.scheduleAlarm enables it.
 */
public class SampleBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SampleAlarmReceiver().scheduleAlarm(context);
    }
}
