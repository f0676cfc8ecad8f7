/*
 * Positive-button handler for the per-manga delete dialog opened by DownloadedViewHolder. It looks
 * up the manga at the stored position and removes that manga's download folder, which is the
 * download root plus the manga id. It then marks each of the manga's downloaded chapters, selected
 * by id and link_type, as not downloaded, drops their image records, and rebuilds and redraws the
 * adapter list.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Chap;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.io.File;
import java.util.List;

final class DeleteMangaListener implements DialogInterface.OnClickListener {
    final int position;
    final DownloadedViewHolder holder;

    DeleteMangaListener(DownloadedViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The position comes from getLayoutPosition at long-press time, and it must still index
        // adapter.mangas when the button is pressed.
        Manga clickedManga = holder.adapter.mangas.get(position);

        String mDownloadPath = Environment.getExternalStorageDirectory() + "/Android/data/"
                + holder.adapter.context.getPackageName() + "/files/" + Environment.DIRECTORY_DOWNLOADS
                + File.separator + clickedManga.id;

        File dir = new File(mDownloadPath);

        // Delete all downloaded files, folders
        holder.adapter.deleteRecursively(dir);

        // Mark the downloaded chapters of this manga as not downloaded
        List<Chap> downloadedChapters = holder.adapter.chapDatabase.getDownloadedChaptersByManga(clickedManga.id, clickedManga.link_type);

        for (Chap chapter : downloadedChapters) {
            // Set isDownloaded of this chapter to false and store in db
            chapter.isDownloaded = false;
            holder.adapter.chapDatabase.updateChapField(chapter, "downloaded", chapter.getIsDownloaded());
            holder.adapter.imageDatabase.deleteImagesOfChap(chapter.id);
        }

        // refresh() rebuilds the list from the database's downloaded chapters, so it runs only
        // after the flags above have been stored.
        holder.adapter.refresh();
        // Refresh downloaded mangas list
        holder.adapter.notifyDataSetChanged();

        dialogInterface.dismiss();

        Toast.makeText(holder.adapter.context, R.string.deleted, Toast.LENGTH_SHORT).show();
    }
}
