/*
 * Starts the app under Robolectric the way a launcher would. It first points the catalogue
 * preference at a freshly started SiteServer, then resolves the launcher activity from the
 * package's launch intent and builds it through setup. It then lets the main looper and background
 * threads run for about five seconds. Finally it draws the decor view into a bitmap and saves it
 * as target/start.png, printing the absolute path.
 */
package com.zalvivan.mangacomicreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app as Android does, through the manifest's launcher
 * intent, with the stand-in server serving the catalogue, and writes a PNG of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before the activity reads preferences
        // while it is being created.
        context.getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("catalogue_url", SiteServer.start() + "/catalogue.json").commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the test follows whichever
        // activity the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of a looper idle plus a 100 ms real sleep, about five seconds in total.
        // This gives threads off the main looper time to post their results back.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode lets draw produce real pixels. The bitmap takes the decor view's
        // size after layout.
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window of " + launcher.getSimpleName() + " written to " + png);
    }
}
