/*
 * Caches the avatar image, author-name text and message text views of one comment row. It looks
 * them up by id once when the row is created, so an adapter can fill them on each bind.
 */
package com.zalvivan.mangacomicreader.control.firebase;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView messengerImage;
    public TextView messengerTv;
    public TextView commentTv;

    public CommentViewHolder(View v) {
        super(v);
        commentTv = (TextView) v.findViewById(R.id.messageTextView);
        messengerTv = (TextView) v.findViewById(R.id.messengerTextView);
        messengerImage = (CircleImageView) v.findViewById(R.id.messengerImageView);
    }
}
