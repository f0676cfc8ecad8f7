package com.zalvivan.mangacomicreader;

import com.zalvivan.mangacomicreader.model.DatabaseHelper;

import java.lang.reflect.Field;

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
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
