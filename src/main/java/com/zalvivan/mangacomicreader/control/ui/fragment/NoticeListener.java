/*
 * Handles InfoFragment's one-time Firebase read. It copies the "en" and "vi" children into the
 * fragment's notice fields, then reads the stored language and renders the matching notice as HTML
 * into infoTextView. It works by writing the fragment's package-private fields directly, so the
 * fragment's view and context must exist when the data arrives.
 */
package com.zalvivan.mangacomicreader.control.ui.fragment;

import android.content.Context;
import android.text.Html;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalvivan.mangacomicreader.Utils;

/**
 * Holds the fragment it writes to; one listener serves one read.
 */
final class NoticeListener implements ValueEventListener {
    private final InfoFragment fragment;
    NoticeListener(final InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDataChange(final DataSnapshot snapshot) {

        // Save notice from firebase
        if (snapshot.exists()) {
            // Children with keys other than "en" or "vi" are ignored. A missing key leaves the
            // earlier value, which starts as an empty string.
            for (DataSnapshot child : snapshot.getChildren()) {
                if (child.getKey().equals("en")) {
                    // The stored value is converted with toString, so a non-string node still
                    // produces text.
                    fragment.enNotice = child.getValue().toString();
                } else if (child.getKey().equals("vi")) {
                    fragment.viNotice = child.getValue().toString();
                }
            }
        }

        // Setting notice based on language
        fragment.preferences = fragment.context
                .getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The default -1 is used when no language has been stored. If the value matches neither
        // code, the text view is left unchanged.
        int languageType = fragment.preferences.getInt(Utils.KEY_LANGUAGE, -1);
        if (languageType == Utils.LanguageType.EN.code) {
            fragment.infoTextView.setText(Html.fromHtml(fragment.enNotice));
        } else if (languageType == Utils.LanguageType.VI.code) {
            fragment.infoTextView.setText(Html.fromHtml(fragment.viNotice));
        }
    }

    @Override
    public final void onCancelled(DatabaseError error) {
    }
}
