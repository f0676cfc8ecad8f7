/*
 * Completion callback for a Firebase write, where a null error means the write succeeded.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.zalvivan.mangacomicreader.R;

final class RequestSentListener implements DatabaseReference.CompletionListener {
    final MainHomeActivity activity;

    RequestSentListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * A short toast tells whether the request was written.
     */
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        // On failure the toast shows the check_connection string rather than the error's own
        // message.
        Toast.makeText(this.activity.context, databaseError == null ? "Your request is sent"
                : this.activity.getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }
}
