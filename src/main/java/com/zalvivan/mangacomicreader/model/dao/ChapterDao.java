/*
 * Declares loading one manga's chapters for one link type and saving a batch of chapters.
 */
package com.zalvivan.mangacomicreader.model.dao;

import com.zalvivan.mangacomicreader.model.object.Chap;

import java.util.ArrayList;

public interface ChapterDao {
    ArrayList<Chap> getChapters(long mangaId, int mangaLink);

    void saveChapters(ArrayList<Chap> chaps);
}
