/*
 * Passed to setValue by CommentsFragment.postComment and called when the write finishes.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Completion callback for posting a comment: clears the input and reads the list again.
 */
final class CommentPostListener implements DatabaseReference.CompletionListener {
    final CommentsFragment fragment;

    CommentPostListener(CommentsFragment commentsFragment) {
        fragment = commentsFragment;
    }

    @Override
    public final void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        // databaseError is not checked: the input is cleared and the list reloaded after either
        // outcome.
        fragment.commentInput.setText("");
        fragment.loadComments();
    }
}
