/*
 * Send button handler: every click goes to CommentsFragment.postComment, which itself ignores
 * blank text and signed-out users.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.view.View;

final class SendCommentListener implements View.OnClickListener {
    final CommentsFragment fragment;

    SendCommentListener(CommentsFragment commentsFragment) {
        fragment = commentsFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.postComment();
    }
}
