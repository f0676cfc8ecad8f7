/*
 * Positive-button handler that clears the recent flag of the manga at the stored position and
 * saves it. It then reloads the recent list with no new badges, redraws it and shows a deleted
 * toast.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;

final class RecentDeleteListener implements DialogInterface.OnClickListener {
    final int position;
    final MangaViewHolder holder;

    RecentDeleteListener(MangaViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        holder.adapter.mangas.get(position).recent = false;
        holder.adapter.mangaDatabase.updateManga(holder.adapter.mangas.get(position));

        // Reload the recent manga list
        holder.adapter.loadByType(2, 0);
        // loadByType replaces the list without notifying the view, so notifyDataSetChanged is
        // needed here.
        holder.adapter.notifyDataSetChanged();

        dialogInterface.dismiss();

        Toast.makeText(holder.adapter.context, R.string.deleted, Toast.LENGTH_SHORT).show();
    }
}
