/*
 * Completion callback given to the remote update that adds a favourite; it keeps the click
 * listener that issued that update.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class FavoriteUpdateListener implements DatabaseReference.CompletionListener {
    final FavoriteClickListener favoriteListener;

    FavoriteUpdateListener(FavoriteClickListener favoriteClickListener){
        favoriteListener = favoriteClickListener;
    }

    @Override
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
    }
}
