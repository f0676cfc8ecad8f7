/*
 * Installed by AppRate.setShowIfAppHasCrashed as the default uncaught-exception handler, wrapping
 * whichever handler was there before.
 */
package com.zalvivan.mangacomicreader.lib.rate;

import android.content.SharedPreferences;

/**
 * Records that the app has crashed, then hands the crash on to the handler it replaced.
 */
final class CrashRecorder implements Thread.UncaughtExceptionHandler {
    private final SharedPreferences preferences;
    private final Thread.UncaughtExceptionHandler previous;

    CrashRecorder(SharedPreferences preferences, Thread.UncaughtExceptionHandler previous) {
        this.preferences = preferences;
        this.previous = previous;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // commit writes synchronously, so the flag reaches disk before the previous handler runs,
        // which typically ends the process.
        preferences.edit().putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true).commit();
        // With no earlier handler, the crash is recorded and goes no further.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
