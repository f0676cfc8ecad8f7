/*
 * Handles a pick in the language dialog: item 0 selects VI and any other index selects EN. Both
 * branches store the code under Utils.KEY_LANGUAGE, dismiss the dialog and hide the empty views.
 * They call refreshWithTopIds("") only when leaving the other language, then update
 * activity.language and refetch.
 */
package com.zalvivan.mangacomicreader.control.activity.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zalvivan.mangacomicreader.Utils;

final class LanguageDialogListener implements DialogInterface.OnClickListener {
    final MainHomeActivity activity;

    LanguageDialogListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                SharedPreferences.Editor edit = this.activity.preferences.edit();
                edit.putInt(Utils.KEY_LANGUAGE, Utils.LanguageType.VI.code);
                // apply saves in the background; the in-memory language field is updated
                // separately below.
                edit.apply();
                this.activity.languageDialog.dismiss();
                this.activity.hideEmptyViews();
                // refreshWithTopIds runs only when switching from the other language; picking the
                // current one again skips it but still refetches.
                if (this.activity.language == Utils.LanguageType.EN.code) {
                    MainHomeActivity.refreshWithTopIds("");
                }
                // Assigned only after the comparison above, which needs the previous value.
                this.activity.language = Utils.LanguageType.VI.code;
                this.activity.fetchData();
                return;
            // Any index other than 0 counts as EN.
            default:
                SharedPreferences.Editor edit2 = this.activity.preferences.edit();
                edit2.putInt(Utils.KEY_LANGUAGE, Utils.LanguageType.EN.code);
                edit2.apply();
                this.activity.languageDialog.dismiss();
                this.activity.hideEmptyViews();
                if (this.activity.language == Utils.LanguageType.VI.code) {
                    MainHomeActivity.refreshWithTopIds("");
                }
                this.activity.language = Utils.LanguageType.EN.code;
                this.activity.fetchData();
        }
    }
}
