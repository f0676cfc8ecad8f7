/*
 * Configured by chained setters and then init, which must come last because it reads the
 * thresholds at that moment. State lives in a private preferences file keyed by PrefsContract: a
 * launch count, a first-launch time, a never-again flag and, through CrashRecorder, a crash flag.
 * The dialog's buttons are handled by this same object, and each choice rewrites those
 * preferences.
 */
package com.zalvivan.mangacomicreader.lib.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;

/**
 * Rate prompt: each init counts a launch and keeps the first launch date; once the given days and
 * launches have passed it asks to rate the app, later, or never.
 */
public class AppRate implements DialogInterface.OnClickListener {
    private final Context context;
    private final SharedPreferences preferences;
    private long minDaysUntilPrompt = 0;
    private long minLaunchesUntilPrompt = 0;

    public AppRate(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDaysUntilPrompt = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunchesUntilPrompt = launches;
        return this;
    }

    /**
     * With false, a crash is recorded by the default uncaught-exception handler and the prompt
     * stays quiet from then on.
     */
    public AppRate setShowIfAppHasCrashed(boolean show) {
        // Stores the inverse of show, so true clears the don't-show-if-crashed flag.
        preferences.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_IF_CRASHED, !show).apply();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof test stops a repeat call from wrapping one CrashRecorder in another. A
        // later call with true clears the flag but leaves an installed recorder in place.
        if (!show && !(previous instanceof CrashRecorder)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(preferences, previous));
        }
        return this;
    }

    public void init() {
        // Rate or No stops the prompt for good. A recorded crash stops it only while the
        // don't-show-if-crashed flag is on, so setShowIfAppHasCrashed(true) lets it back in.
        if (preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false)
                || (preferences.getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false)
                && preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_IF_CRASHED, false))) {
            return;
        }
        // The count is saved even when no prompt follows, so each init counts as one launch.
        long launchCount = preferences.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = preferences.getLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, 0);
        SharedPreferences.Editor editor = preferences.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, launchCount);
        // 0 means no date has been stored yet, so the first counted init records the current time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();
        // Both thresholds must be met. With 3 days and 5 launches, the fifth init shows the prompt
        // only if three days have passed since the first. With the defaults of 0, the first init
        // shows it. A dialog closed without a button changes nothing, so it appears again on the
        // next init.
        if (launchCount >= minLaunchesUntilPrompt
                && System.currentTimeMillis() >= firstLaunch + minDaysUntilPrompt * DateUtils.DAY_IN_MILLIS) {
            new AlertDialog.Builder(context)
                    .setTitle("Rate this app")
                    .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                    .setPositiveButton("Rate it", this)
                    .setNeutralButton("Later", this)
                    .setNegativeButton("No, thanks", this)
                    .create().show();
        }
    }

    /**
     * Rate opens the store page and stops asking; Later starts the count again; No stops asking.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = preferences.edit();
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Later removes both values, so the next init counts as launch 1 with a new
            // first-launch date and the thresholds start over.
            editor.remove(PrefsContract.PREF_LAUNCH_COUNT).remove(PrefsContract.PREF_DATE_FIRST_LAUNCH);
        } else {
            editor.putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true);
        }
        editor.apply();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The store page is found by the app's own package name.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        dialog.dismiss();
    }
}
