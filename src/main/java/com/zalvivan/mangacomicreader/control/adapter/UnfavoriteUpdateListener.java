/*
 * Completion callback for the Firebase write that removes a favorite. onComplete has an empty
 * body, so nothing further happens whatever the outcome, and the local unfavorite stays saved.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class UnfavoriteUpdateListener implements DatabaseReference.CompletionListener {
    final int position;
    final MangaViewHolder holder;

    UnfavoriteUpdateListener(MangaViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    /**
     * After update completed
     */
    @Override
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
    }
}
