/*
 * Binds a list of Video entries to rows, treating a null entry as a progress row. The view type
 * from getItemViewType decides which holder onCreateViewHolder inflates, and onBindViewHolder
 * casts by the same null test, so the two must stay in step. Taps are published on a
 * PublishSubject, so only observers subscribed through getClickedItem at the time of the tap
 * receive them.
 */
package com.garvinix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.parser.Video;
import com.obbetia.carecam.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Lists videos, with a loading row for a null entry; a tapped video is sent to getClickedItem()'s
 * observers.
 */
public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: a null list entry maps to PROG_ITEM, any other to NORMAL_ITEM.
     */
    private static final int NORMAL_ITEM = 0;
    private static final int PROG_ITEM = 1;

    private final PublishSubject<Video> mClickedItem = PublishSubject.create();
    private ArrayList<Video> videos;
    private Context mContext;

    public VideosAdapter(ArrayList<Video> videos, Context context) {
        this.videos = videos;
        this.mContext = context;
    }

    public Observable<Video> getClickedItem() {
        return mClickedItem;
    }

    /**
     * Empties the list object the adapter holds, the same one handed to the constructor or
     * setVideos, without notifying the RecyclerView.
     */
    public void clearData() {
        if (videos != null) {
            videos.clear();
        }
    }

    /**
     * Replaces the list reference without notifying; callers call notifyDataSetChanged.
     */
    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no positions and the methods
        // below are reached only with a non-null list.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) == null ? PROG_ITEM : NORMAL_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL_ITEM) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry is always bound to a ProgressViewHolder, because getItemViewType gave it
        // PROG_ITEM.
        final Video video = videos.get(position);
        if (video == null) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(video.getTitle());
        // With no view count the line is left blank rather than formatted.
        viewHolder.description.setText(video.getViews() == null ? "" : mContext.getString(R.string.video_views, video.getViews()));
        // Joins the powered-by text, " : " and the provider name, with an empty name when the
        // provider is null.
        viewHolder.poweredBy.setText(mContext.getString(R.string.powered_by) + " : " + (video.getProvider() == null ? "" : video.getProvider()));
        if (video.getImage() != null) {
            Picasso.get().load(video.getImage()).into(viewHolder.image);
        }
        viewHolder.shareFeed.setVisibility(View.GONE);
        // The listener captures this position's video at bind time; binding the holder to another
        // item replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickedItem.onNext(video);
            }
        });
    }

    /**
     * Row holder for a video; its views are looked up once here and reused on every rebind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView description;
        public ImageView shareFeed;
        public TextView poweredBy;

        public ViewHolder(View view) {
            super(view);
            this.title = view.findViewById(com.jalbebex.R.id.title);
            this.image = view.findViewById(com.jalbebex.R.id.image);
            this.description = view.findViewById(R.id.description);
            this.shareFeed = view.findViewById(R.id.share_feed);
            this.poweredBy = view.findViewById(R.id.powered_by);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
