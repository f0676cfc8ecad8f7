/*
 * Positive-button handler for a confirm dialog that wipes every download. It deletes the app's
 * external download folder tree, then clears the downloaded flag and the stored image records of
 * each chapter the database reports as downloaded, and finally rebuilds and redraws the
 * DownloadedAdapter list. Files go first and database rows second; the adapter refresh comes last
 * because refresh derives its manga list from getDownloadedChapters.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.model.object.Chap;

import java.io.File;
import java.util.List;

public final class DeleteAllDownloadsListener implements DialogInterface.OnClickListener{
    final DownloadedAdapter adapter;

    public DeleteAllDownloadsListener(DownloadedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Root download directory under the app's external files area; the per-manga download
        // folders sit inside it.
        String mDownloadPath = Environment.getExternalStorageDirectory() + "/Android/data/"
                + adapter.context.getPackageName() + "/files/" + Environment.DIRECTORY_DOWNLOADS;

        File dir = new File(mDownloadPath);

        // Delete all downloaded files, folders
        adapter.deleteRecursively(dir);

        // Mark every downloaded chapter as not downloaded
        List<Chap> downloadedChapters = adapter.chapDatabase.getDownloadedChapters();

        for (Chap chapter : downloadedChapters) {
            // Set isDownloaded of this chapter to false and store in db
            chapter.isDownloaded = false;
            adapter.chapDatabase.updateChapField(chapter, "downloaded", chapter.getIsDownloaded());
            adapter.imageDatabase.deleteImagesOfChap(chapter.id);
        }

        adapter.refresh();
        // Refresh downloaded manga list
        adapter.notifyDataSetChanged();

        dialogInterface.dismiss();

        Toast.makeText(adapter.context, R.string.deleted, Toast.LENGTH_SHORT).show();
    }
}
