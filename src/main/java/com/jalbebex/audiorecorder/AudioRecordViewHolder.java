/*
 * Caches the name and date texts and the play, upload and options icons of one audio_record_item
 * row, so the adapter can bind rows without looking views up again.
 */
package com.jalbebex.audiorecorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;

public class AudioRecordViewHolder extends RecyclerView.ViewHolder {
    public TextView audioNameText;
    public ImageView playImage;
    public ImageView optionsImage;
    public ImageView uploadImage;
    public TextView audioDateText;

    /**
     * Lookups run once per inflated row; the ids must exist in the row layout.
     */
    public AudioRecordViewHolder(View view) {
        super(view);
        audioNameText = (TextView) view.findViewById(R.id.audio_name);
        audioDateText = (TextView) view.findViewById(R.id.audio_date);
        playImage = view.findViewById(R.id.play_img);
        uploadImage = view.findViewById(R.id.upload_img);
        optionsImage = view.findViewById(R.id.options_img);
    }
}
