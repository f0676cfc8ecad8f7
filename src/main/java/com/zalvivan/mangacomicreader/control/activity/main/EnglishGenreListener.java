/*
 * Handles a pick in the genre dialog. When MainHomeActivity's fragmentType is 2, the chosen genre
 * text goes to the library fragment's search. In every case the dialog closes.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.content.DialogInterface;

import com.zalvivan.mangacomicreader.control.ui.fragment.LibraryFragment;

final class EnglishGenreListener implements DialogInterface.OnClickListener {
    final MainHomeActivity activity;

    EnglishGenreListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * Same as VietnameseGenreListener except the activity title is left unchanged; which must be a
     * valid index into genres.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Read before the fragmentType check, so an index past genres throws
        // ArrayIndexOutOfBoundsException even when nothing is searched.
        String itemText = this.activity.genres[which];
        if (this.activity.fragmentType == 2) {
            LibraryFragment.getInstance().search(itemText);
        }
        if (this.activity.genreDialog != null) {
            this.activity.genreDialog.dismiss();
        }
    }
}
