/*
 * Card holder for MangaListAdapter rows. A tap on the card layout opens ChapActivity with that
 * manga. A tap on the favorite checkbox writes the new favorite flag into the manga object and the
 * local database; when a Firebase user is signed in, it also mirrors the change under the
 * favorites reference. A long press on the card opens a remove dialog, but only in the recent list
 * (listType 2). Each handler reads the row's current layout position and uses it to index the
 * adapter's mangas list.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;
import com.zalvivan.mangacomicreader.control.firebase.FirebaseUtil;

import java.util.HashMap;
import java.util.Map;

public final class MangaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    CardView cardView;
    RelativeLayout itemLayout;
    TextView titleView;
    TextView authorView;
    ImageView coverView;
    CheckBox favoriteBox;
    ImageView newBadge;
    final MangaListAdapter adapter;

    public MangaViewHolder(MangaListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // The card itself gets no listeners; clicks are taken on the inner re_cv layout and on the
        // checkbox.
        cardView = (CardView) itemView.findViewById(R.id.cv);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.re_cv);
        titleView = (TextView) itemView.findViewById(R.id.person_name);
        authorView = (TextView) itemView.findViewById(R.id.person_age);
        coverView = (ImageView) itemView.findViewById(R.id.person_photo);
        newBadge = (ImageView) itemView.findViewById(R.id.new_ic);
        favoriteBox = (CheckBox) itemView.findViewById(R.id.btn_favorite);

        // Both views share this holder as their listener, so onClick tells them apart by view id.
        favoriteBox.setOnClickListener(this);

        itemLayout.setOnClickListener(this);
        itemLayout.setOnLongClickListener(this);
    }

    /**
     * Recognize which button
     * is clicked (cardLayout, favorite)
     */
    @Override
    public final void onClick(View view) {
        // The layout position indexes adapter.mangas, so the list must match what is displayed.
        int itemPosition = getLayoutPosition();

        if (view.getId() == R.id.re_cv) {
            // Send to ChapActivity the single manga object that will be used for loading chapters of the selected manga
            Intent intent = new Intent(adapter.context, ChapActivity.class);

            intent.putExtra(Utils.KEY_MANGA, adapter.mangas.get(itemPosition));
            adapter.context.startActivity(intent);
        } else if (view.getId() == R.id.btn_favorite) {
            // favorite or un-favorite
            if (favoriteBox.isChecked()) {
                // favorite
                adapter.mangas.get(itemPosition).favorite = true;
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. The object in adapter.mangas is changed in place and then saved through
                // the adapter's current MangaDao.
                adapter.mangaDatabase.updateManga(adapter.mangas.get(itemPosition));

                // Signed-out users get only the local update.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    // User is logged in, favorite it on Firebase
                    Map<String, Object> update = new HashMap<>();
                    // One-key map keyed by the manga id as text; for id 42 the update is {"42":
                    // true}.
                    update.put(String.valueOf(adapter.mangas.get(itemPosition).id), true);
                    // Send update to Firebase
                    FirebaseUtil.getFavoriteRef().updateChildren(update, new FavoriteUpdateListener(this, itemPosition));
                }

            } else {
                // unfavorite
                adapter.mangas.get(itemPosition).favorite = false;
                adapter.mangaDatabase.updateManga(adapter.mangas.get(itemPosition));

                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    // User is logged in, unfavorite it on Firebase
                    Map<String, Object> update = new HashMap<>();
                    // Writing null under the id key through updateChildren deletes that child in
                    // Firebase; for id 42 the update is {"42": null}.
                    update.put(String.valueOf(adapter.mangas.get(itemPosition).id), null);
                    // Send update to Firebase
                    FirebaseUtil.getFavoriteRef().updateChildren(update, new UnfavoriteUpdateListener(this, itemPosition));
                }

            }
        }
    }

    /**
     * Long press on an item of the recent manga list
     * shows a dialog to remove it from that list
     */
    @Override
    public final boolean onLongClick(View view) {
        // Captured now for RecentDeleteListener, which uses it after the dialog's button is
        // pressed.
        final int itemPosition = getLayoutPosition();

        // In the other list types the long press does nothing, but it is still consumed.
        if (view.getId() == R.id.re_cv && adapter.listType == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage(R.string.delete_recent_manga);
            builder.setPositiveButton(R.string.delete, new RecentDeleteListener(MangaViewHolder.this, itemPosition))
                    .setNegativeButton(R.string.skip, new RecentCancelListener(MangaViewHolder.this));

            // Create dialog
            builder.create().show();
        }

        // Consume the long click
        return true;
    }
}
