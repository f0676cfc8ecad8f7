/*
 * Single-read listener for CommentsFragment.loadComments: each delivery rebuilds comments from
 * scratch and then tells the adapter to redraw.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Replaces the fragment's comments with the children of the manga's comment node.
 */
final class CommentDataListener implements ValueEventListener {
    final CommentsFragment fragment;

    CommentDataListener(CommentsFragment commentsFragment) {
        fragment = commentsFragment;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        fragment.comments.clear();
        // Children arrive in key order, and push keys sort by creation time, so comments show
        // oldest first.
        for (DataSnapshot child : snapshot.getChildren()) {
            fragment.comments.add((Map<String, Object>) child.getValue());
        }
        fragment.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCancelled(DatabaseError error) {
    }
}
