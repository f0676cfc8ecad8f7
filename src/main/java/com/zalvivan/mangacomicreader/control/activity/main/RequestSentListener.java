package com.zalvivan.mangacomicreader.control.activity.main;

import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class RequestSentListener implements DatabaseReference.CompletionListener {
    final MainHomeActivity activity;

    RequestSentListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * The same short toast appears whatever databaseError holds.
     */
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        Toast.makeText(this.activity.context, "Your request is sent", 0).show();
    }
}
