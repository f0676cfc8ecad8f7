package com.zalvivan.mangacomicreader.control.activity.main;

import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class FavoriteSaveListener implements DatabaseReference.CompletionListener {
    final FavoriteDataListener listener;

    FavoriteSaveListener(FavoriteDataListener favoriteDataListener) {
        this.listener = favoriteDataListener;
    }

    /**
     * Silent on success; on a write error it shows a long toast with a field of the
     * error appended.
     */
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        if (databaseError != null) {
            Toast.makeText(this.listener.activity.context, "Couldn't save user data: " + databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
