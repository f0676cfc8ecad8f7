/*
 * Cancels the sync task, allowing its running thread to be interrupted, when its progress dialog
 * is cancelled.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ChapSyncTask task;

    TaskCancelListener(ChapSyncTask chapSyncTask) {
        this.task = chapSyncTask;
    }

    public final void onCancel(DialogInterface dialog) {
        this.task.task.cancel(true);
    }
}
