/*
 * Implementers must treat an empty list as a normal result and not assume a first element exists.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import com.zalvivan.mangacomicreader.model.object.Chap;

import java.util.ArrayList;

/**
 * Called on the UI thread with the chapters read from the manga's site, possibly an empty list.
 */
public interface ChapsCallback {
    void onChapsLoaded(ArrayList<Chap> chaps);
}
