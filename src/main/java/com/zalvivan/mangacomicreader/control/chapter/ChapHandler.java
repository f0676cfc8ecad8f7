/*
 * Handler that updates the chapter fragment from messages keyed by arg1. 1 shows the loading
 * indicator. 2 hides it, reloads chapList into the adapter, updates ChapActivity's chapter count
 * and toasts a connection hint when the list is empty. Any other value is ignored.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.activity.list.ChapActivity;

final class ChapHandler extends Handler {
    final ListChapFragment fragment;

    ChapHandler(ListChapFragment listChapFragment) {
        this.fragment = listChapFragment;
    }

    /**
     * The byte argument is not read; this delegates to the one-argument constructor.
     */
    ChapHandler(ListChapFragment listChapFragment, byte unused) {
        this(listChapFragment);
    }

    public final void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                this.fragment.showLoading(true);
                return;
            case 2:
                this.fragment.showLoading(false);
                this.fragment.chapAdapter.loadChaps();
                this.fragment.chapAdapter.notifyDataSetChanged();
                // The count is updated only while the fragment is attached to an activity.
                if (this.fragment.getActivity() != null) {
                    ChapActivity.showChapCount(this.fragment.chapList.size());
                }
                if (this.fragment.chapList.size() == 0) {
                    Toast.makeText(this.fragment.context, R.string.check_connection_and_click, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
