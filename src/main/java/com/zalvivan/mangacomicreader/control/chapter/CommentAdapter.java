/*
 * Renders CommentsFragment.comments, a list of maps filled by CommentDataListener. The list is
 * read at bind time, so the fragment only needs to notify after changing it. Each map is expected
 * to hold an account map with user_name and photo_url, plus a text string.
 */
package com.zalvivan.mangacomicreader.control.chapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.control.firebase.CommentViewHolder;

import java.util.Map;

/**
 * Binds fragment.comments: the poster's name and photo from the comment's account, and its text.
 */
final class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    final CommentsFragment fragment;

    CommentAdapter(CommentsFragment commentsFragment) {
        fragment = commentsFragment;
    }

    @Override
    public final CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row, parent, false));
    }

    @Override
    public final void onBindViewHolder(CommentViewHolder holder, int position) {
        // A comment posted with a UserAccount comes back from the database as a nested map, so its
        // fields are looked up by key rather than through getters.
        Map<String, Object> account = (Map<String, Object>) fragment.comments.get(position).get("account");
        holder.messengerTv.setText((String) account.get("user_name"));
        holder.commentTv.setText((String) fragment.comments.get(position).get("text"));
        String photo = (String) account.get("photo_url");
        if (photo != null && !photo.isEmpty()) {
            ImageLoader.getInstance().displayImage(photo, holder.messengerImage);
        }
    }

    @Override
    public final int getItemCount() {
        // Counts the shared list directly, so it always matches what onBindViewHolder indexes.
        return fragment.comments.size();
    }
}
