/*
 * Saves the fragment's manga as favourite or not from the checkbox. The flag is stored locally
 * first. For a signed-in user it is then mirrored into the remote favourites node through a
 * completion listener.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvivan.mangacomicreader.control.firebase.FirebaseUtil;

import java.util.HashMap;
import java.util.Map;

final class FavoriteClickListener implements View.OnClickListener {
    final ListChapFragment fragment;

    FavoriteClickListener(ListChapFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public final void onClick(View v) {
        // The checkbox has already flipped when the click arrives, so its new state picks the
        // branch.
        if (fragment.favoriteCheck.isChecked()) {
            fragment.manga.favorite = true;
            fragment.mangaStore.updateManga(fragment.manga);

            // The local store is updated even with no user signed in; only the remote copy needs
            // an account.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Map<String, Object> object = new HashMap<>();
                object.put(fragment.manga.id + "", true);

                FirebaseUtil.getFavoriteRef().updateChildren(object, new FavoriteUpdateListener(this));
            }
        } else {
            fragment.manga.favorite = false;
            fragment.mangaStore.updateManga(fragment.manga);

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                Map<String, Object> object = new HashMap<>();
                // The key is the manga id as text. A null value in updateChildren deletes that
                // child, so unfavouriting removes the entry rather than storing false.
                object.put(fragment.manga.id + "", null);

                FirebaseUtil.getFavoriteRef().updateChildren(object, new UnfavoriteUpdateListener(this));
            }
        }
    }
}
