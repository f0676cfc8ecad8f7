/*
 * Row holder for the downloaded-manga list. It holds the title and cover views that
 * DownloadedAdapter fills, and it listens on the row's card. A tap opens DownloadedChapActivity
 * for that manga, but only while the adapter's downloadingCount is 0. A long press shows a confirm
 * dialog whose delete button runs DeleteMangaListener and whose skip button just closes it.
 */
package com.zalvivan.mangacomicreader.control.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivan.mangacomicreader.R;
import com.zalvivan.mangacomicreader.Utils;
import com.zalvivan.mangacomicreader.control.activity.download.DownloadedChapActivity;

/**
 * ViewHolder for downloads list
 *
 */
public final class DownloadedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    TextView titleView;
    ImageView coverView;
    private CardView cardView;

    final DownloadedAdapter adapter;

    public DownloadedViewHolder(DownloadedAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // The card is the only view given listeners, which is why both handlers switch on
        // R.id.cv_download.
        cardView = (CardView) itemView.findViewById(R.id.cv_download);

        // Link cover image view and title text view
        coverView = (ImageView) itemView.findViewById(R.id.cover);
        titleView = (TextView) itemView.findViewById(R.id.title_manga);

        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this);
    }

    @Override
    /**
     * OnClick listener
     */
    public final void onClick(View view) {
        // getLayoutPosition gives the row's current index, which is used directly to index
        // adapter.mangas.
        int pos = getLayoutPosition();

        switch (view.getId()) {
            case R.id.cv_download:
                // Taps are ignored while downloadingCount is nonzero; DownloadedAdapter.refresh()
                // resets it to 0.
                if (adapter.downloadingCount == 0) {
                    // Send to DownloadedChapActivity a singe manga object tha use load downloaded chapters of one manga
                    Intent intent = new Intent(adapter.context, DownloadedChapActivity.class);
                    intent.putExtra(Utils.KEY_MANGA, adapter.mangas.get(pos));
                    adapter.context.startActivity(intent);
                }
                break;
        }
    }

    @Override
    /**
     * Long press to show delete dialog for the downloads of a manga
     */
    public final boolean onLongClick(View view) {
        // Captured now and handed to DeleteMangaListener, which reads it later, when the delete
        // button is pressed.
        final int itemPosition = getLayoutPosition();

        switch (view.getId()) {
            case R.id.cv_download:
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setMessage(R.string.delete_manga)
                        .setPositiveButton(R.string.delete, new DeleteMangaListener(DownloadedViewHolder.this, itemPosition))
                        .setNegativeButton(R.string.skip, new SkipDialogListener(DownloadedViewHolder.this));

                // Create dialog
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }

        // Consume the long click
        return true;
    }
}
