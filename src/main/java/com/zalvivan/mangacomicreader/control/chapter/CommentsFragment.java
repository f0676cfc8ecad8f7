/*
 * Comments are stored per manga, under a child of the comment reference named by manga.id.
 * onCreateView wires the list to commentAdapter and does a one-time read through
 * CommentDataListener. postComment pushes a new entry, and CommentPostListener reloads once the
 * write completes. Comments from others therefore appear only on the next read, not live. manga
 * must be set on the shared instance before its view is created.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.ServerValue;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.firebase.FirebaseUtil;
import com.zalvivan.mangacomicreader.model.object.feedback.UserAccount;
import com.zalvivan.mangacomicreader.model.object.Manga;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Comments tab of the manga screen: lists the comments stored under the manga's id and lets a
 * signed-in user post one.
 */
public class CommentsFragment extends Fragment {
    public Context activity;
    public Manga manga;
    /**
     * One fragment object serves every manga, so manga and activity are overwritten each time a
     * manga screen is opened.
     */
    private static CommentsFragment instance = null;
    EditText commentInput;
    /**
     * Shared with CommentAdapter and CommentDataListener. It is final so the adapter's reference
     * never goes stale; entries are maps as read from the database.
     */
    final ArrayList<Map<String, Object>> comments = new ArrayList<>();
    final CommentAdapter commentAdapter = new CommentAdapter(this);

    /**
     * Returns the same fragment on every call after the first; the lock only guards its creation.
     */
    public static CommentsFragment getInstance() {
        if (instance == null) {
            synchronized (CommentsFragment.class) {
                if (instance == null) {
                    instance = new CommentsFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View commentsView = inflater.inflate(R.layout.comments_fragment, container, false);
        RecyclerView commentList = (RecyclerView) commentsView.findViewById(R.id.rv_comments);
        commentList.setLayoutManager(new LinearLayoutManager(commentList.getContext()));
        commentList.setAdapter(commentAdapter);
        commentInput = (EditText) commentsView.findViewById(R.id.edt_comment);
        commentsView.findViewById(R.id.btn_send_comment).setOnClickListener(new SendCommentListener(this));
        loadComments();
        return commentsView;
    }

    void loadComments() {
        // manga.id + "" turns the id into the child key, so id 42 reads the node "42". A
        // single-value read leaves no listener to remove later.
        FirebaseUtil.getCommentRef().child(manga.id + "").addListenerForSingleValueEvent(new CommentDataListener(this));
    }

    /**
     * Stored under a pushed key with the poster's account and the server time, then the list is
     * read again.
     */
    void postComment() {
        UserAccount account = FirebaseUtil.getAccount();
        String text = commentInput.getText().toString().trim();
        // A signed-out user or blank text posts nothing and shows no message; "   " trims to empty
        // and is ignored.
        if (account == null || text.isEmpty()) {
            return;
        }
        Map<String, Object> comment = new HashMap<>();
        comment.put("account", account);
        comment.put("text", text);
        // A placeholder the server replaces with its own clock time when the write lands.
        comment.put("timestamp", ServerValue.TIMESTAMP);
        // push() creates a unique, time-ordered key, so two posts at once never overwrite each
        // other.
        FirebaseUtil.getCommentRef().child(manga.id + "").push().setValue(comment, new CommentPostListener(this));
    }
}
