/*
 * Static helpers shared by Robolectric tests: resetting DatabaseHelper's singleton, polling a
 * condition, and reading one value from Firebase Realtime Database synchronously. The last two
 * depend on the caller driving the main looper by hand, which is why each of them advances it
 * explicitly.
 */
package com.zalvivan.mangacomicreader;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvivan.mangacomicreader.model.DatabaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * DatabaseHelper keeps one instance per process, bound to the first test's application: dropping
     * it gives each test the empty database of its own application.
     */
    public static void freshDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set with a null
        // target object.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper, and lets the app's background work go on, until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds, each a 25 ms real sleep for background threads plus 300 ms of
        // looper time. That gives at most about 5 s of real time and 60 s of looper clock. The
        // loop stops early once done returns true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Checking once more after the loop turns a timeout into an assertion failure instead of a
        // silent return.
        assertTrue(done.call());
    }

    /** The value stored at path in the stand-in database, as a single read delivers it. */
    public static Object remote(String path) {
        // A one-element array lets the anonymous listener store a result that the enclosing method
        // can read.
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the callback posted to the main looper. If no data arrives, or the read
        // is cancelled, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
