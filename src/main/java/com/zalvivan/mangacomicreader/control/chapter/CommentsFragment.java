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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.firebase.CommentViewHolder;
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
    private static CommentsFragment instance = null;
    EditText commentInput;
    final ArrayList<Map<String, Object>> comments = new ArrayList<>();

    final RecyclerView.Adapter<CommentViewHolder> commentAdapter = new RecyclerView.Adapter<CommentViewHolder>() {
        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            Map<String, Object> account = (Map<String, Object>) comments.get(position).get("account");
            holder.messengerTv.setText((String) account.get("user_name"));
            holder.commentTv.setText((String) comments.get(position).get("text"));
            String photo = (String) account.get("photo_url");
            if (photo != null && !photo.isEmpty()) {
                ImageLoader.getInstance().displayImage(photo, holder.messengerImage);
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    };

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
        commentsView.findViewById(R.id.btn_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
        loadComments();
        return commentsView;
    }

    void loadComments() {
        FirebaseUtil.getCommentRef().child(manga.id + "").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                comments.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    comments.add((Map<String, Object>) child.getValue());
                }
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Stored under a pushed key with the poster's account and the server time, then the list is
     * read again.
     */
    void postComment() {
        UserAccount account = FirebaseUtil.getAccount();
        String text = commentInput.getText().toString().trim();
        if (account == null || text.isEmpty()) {
            return;
        }
        Map<String, Object> comment = new HashMap<>();
        comment.put("account", account);
        comment.put("text", text);
        comment.put("timestamp", ServerValue.TIMESTAMP);
        FirebaseUtil.getCommentRef().child(manga.id + "").push().setValue(comment, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                commentInput.setText("");
                loadComments();
            }
        });
    }
}
