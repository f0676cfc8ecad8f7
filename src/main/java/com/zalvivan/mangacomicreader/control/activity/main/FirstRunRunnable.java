package com.zalvivan.mangacomicreader.control.activity.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;

final class FirstRunRunnable implements Runnable {
    final MainHomeActivity activity;

    FirstRunRunnable(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * The flag defaults to true, so the drawer opens only until false is stored; commit
     * writes synchronously before run returns.
     */
    public final void run() {
        SharedPreferences sharedPreferences = this.activity.context.getSharedPreferences("yoursharedprefs", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("key", true)) {
            this.activity.drawerLayout.openDrawer(GravityCompat.START);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("key", false);
            edit.commit();
        }
    }
}
