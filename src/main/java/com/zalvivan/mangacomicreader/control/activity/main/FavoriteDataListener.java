package com.zalvivan.mangacomicreader.control.activity.main;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zalvivan.mangacomicreader.control.firebase.FirebaseUtil;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Firebase value listener that syncs favourites both ways. Ids from the snapshot's child keys are
 * added to the activity's favoriteIds and flagged in the local favoriteStore. The whole local
 * favourite list is then pushed back with updateChildren, and FavoriteSaveListener reports the
 * result of that write.
 */
final class FavoriteDataListener implements ValueEventListener {
    final MainHomeActivity activity;

    FavoriteDataListener(MainHomeActivity mainHomeActivity) {
        this.activity = mainHomeActivity;
    }

    /**
     * Merges the favorite ids from the snapshot into the local store, then writes every local
     * favourite id back as a map of id string to true.
     */
    public final void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                // Each child key must parse as an integer; a non-numeric key throws
                // NumberFormatException, which ends this callback before the upload.
                this.activity.favoriteIds.add(Integer.parseInt(child.getKey()));
            }
            // Walks every id collected so far, not only those in this snapshot; ids with no local
            // manga are skipped.
            for (int favId : this.activity.favoriteIds) {
                Manga manga = this.activity.favoriteStore.getManga(favId);
                if (manga != null) {
                    manga.favorite = true;
                    this.activity.favoriteStore.updateManga(manga);
                }
            }
        }
        // Runs even when the snapshot does not exist, so local favourites are still uploaded.
        ArrayList<Manga> all = this.activity.favoriteStore.getFavoriteMangas();
        Map<String, Object> hashMap = new HashMap<>();
        Iterator<Manga> it = all.iterator();
        while (it.hasNext()) {
            Manga manga = it.next();
            hashMap.put(String.valueOf((int) manga.id), true);
        }
        FirebaseUtil.getFavoriteRef().updateChildren(hashMap, new FavoriteSaveListener(this));
    }

    /**
     * A cancelled read is ignored, so nothing is uploaded in that case.
     */
    public final void onCancelled(DatabaseError databaseError) {
    }
}
