/*
 * Handles a pick in the genre dialog. When fragmentType is 2, it runs the library search with the
 * genre and shows the genre as the activity title. The dialog always closes.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.content.DialogInterface;

import com.zalvivan.mangacomicreader.control.ui.fragment.LibraryFragment;

final class VietnameseGenreListener implements DialogInterface.OnClickListener {
    final MainHomeActivity activity;

    VietnameseGenreListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * which indexes genres directly, so the dialog items must match genres in order; the genre and
     * title change only for fragmentType 2.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Read before the fragmentType check, so an index past genres throws
        // ArrayIndexOutOfBoundsException even when nothing is searched.
        String itemText = this.activity.genres[which];
        if (this.activity.fragmentType == 2) {
            LibraryFragment.getInstance().search(itemText);
            this.activity.setTitle(itemText);
        }
        if (this.activity.genreDialog != null) {
            this.activity.genreDialog.dismiss();
        }
    }
}
