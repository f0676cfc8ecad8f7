package com.zalvivan.mangacomicreader.control.activity.list;

import android.content.DialogInterface;

/**
 * Cancels the task, with interruption, when the progress dialog is cancelled.
 */
final class ImageTaskCancelListenerTwo implements DialogInterface.OnCancelListener {
    final ChapImageTask task;

    ImageTaskCancelListenerTwo(ChapImageTask task) {
        this.task = task;
    }

    public final void onCancel(DialogInterface dialog) {
        this.task.loadingTask.cancel(true);
    }
}
