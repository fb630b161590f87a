/*
 * Looks up each row view once when the holder is created, so binding a recycled row needs no
 * further findViewById. The fields are public for the adapter to fill in. An ID missing from the
 * row layout leaves its field null.
 */
package com.jalbebex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;

/**
 * One row of a media list: thumbnail, title, details, play, download and more buttons, and the
 * separator below.
 */
public class MediaViewHolder extends RecyclerView.ViewHolder {
    public ImageView mediaImage;
    public TextView mediaNameText;
    public TextView mediaDetailText;
    public ImageView playImage;
    public ImageView downloadImage;
    public ImageView moreOptions;
    public View separator;

    public MediaViewHolder(View itemView) {
        super(itemView);
        mediaImage = itemView.findViewById(R.id.media_image);
        mediaNameText = itemView.findViewById(R.id.media_name);
        mediaDetailText = itemView.findViewById(R.id.media_detail_text);
        playImage = itemView.findViewById(R.id.media_play);
        downloadImage = itemView.findViewById(R.id.media_download);
        moreOptions = itemView.findViewById(R.id.media_more_options);
        separator = itemView.findViewById(R.id.media_separator);
    }
}
