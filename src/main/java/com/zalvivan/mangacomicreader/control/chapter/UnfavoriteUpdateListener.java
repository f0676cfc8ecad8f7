/*
 * Completion callback for a Firebase write started from FavoriteClickListener, whose instance it
 * keeps as owner.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class UnfavoriteUpdateListener implements DatabaseReference.CompletionListener {
    final FavoriteClickListener owner;

    UnfavoriteUpdateListener(FavoriteClickListener favoriteClickListener) {
        this.owner = favoriteClickListener;
    }

    /**
     * Runs when the favorite write finishes; the outcome is not shown to the user.
     */
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
    }
}
