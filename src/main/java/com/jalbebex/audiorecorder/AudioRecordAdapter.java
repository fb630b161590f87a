/*
 * Shows a list of AudioRecord items as RecyclerView rows with name, date, play/pause, upload and
 * options controls. Taps are not handled here. Each one is forwarded with the row position to an
 * IMediaCommandListener, which owns playback, deletion and upload. setMediaCommandListener must be
 * called before any row is tapped, because the click handlers call the listener without a null
 * check. setData swaps the list, and the caller then notifies the adapter.
 */
package com.jalbebex.audiorecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.jalbebex.registration.interfaces.IMediaCommandListener;

import java.util.ArrayList;

public class AudioRecordAdapter extends RecyclerView.Adapter<AudioRecordViewHolder> {

    public ArrayList<AudioRecord> mAudioRecordData;
    public Context mContext;
    public IMediaCommandListener mMediaListener;

    public AudioRecordAdapter(Context context){
        mContext = context;
        // Starts with an empty list, so the row count is 0 until setData is called.
        mAudioRecordData = new ArrayList<>();
    }

    @Override
    public AudioRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_record_item, parent, false);
        return new AudioRecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AudioRecordViewHolder holder, final int position) {
        final AudioRecord audioRecord = mAudioRecordData.get(position);
        holder.audioNameText.setText(audioRecord.getName());
        holder.audioDateText.setText(audioRecord.getDate());

        // The icon reflects the record's own flag: pause while it is playing, play otherwise.
        if(audioRecord.isPlaying()) {
            holder.playImage.setImageResource(R.drawable.record_pause);
        } else {
            holder.playImage.setImageResource(R.drawable.record_play);
        }

        holder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the icon is flipped here; the record's flag is left untouched. The listener
                // receives the wanted state, for example a stopped record shows the pause icon and
                // triggers playPauseMedia(position, true).
                boolean isPlaying = audioRecord.isPlaying();
                if(isPlaying) {
                    holder.playImage.setImageResource(R.drawable.record_play);
                } else {
                    holder.playImage.setImageResource(R.drawable.record_pause);
                }
                mMediaListener.playPauseMedia(position, !isPlaying);
            }
        });

        holder.optionsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, v);
                // Item id 1 is the single Delete entry and is matched by case 1 below.
                popup.getMenu().add(Menu.NONE, 1, 0, mContext.getString(R.string.Delete));
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            case 1:
                                mMediaListener.deleteMedia(position);
                                break;
                        }
                        // The click is reported as handled for any item, including ids other than
                        // 1.
                        return true;
                    }
                });

                popup.show();
            }
        });

        holder.uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaListener.uploadMedia(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAudioRecordData.size();
    }

    public void setData(ArrayList<AudioRecord> data) {
        // Stores the given list itself and does not call notifyDataSetChanged.
        mAudioRecordData = data;
    }

    public void setMediaCommandListener(IMediaCommandListener listener) {
        mMediaListener = listener;
    }
}
