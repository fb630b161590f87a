/*
 * Binds a list of MediaContent items to RecyclerView rows and picks which parts of each row to
 * show from the content type code given at construction. The owner fills the list with setData and
 * registers an IMediaCommandListener. onBindViewHolder then sets the text, icons and thumbnail for
 * each row and wires its download, play and more-options buttons to that listener by row position.
 * Context and listener are held through weak references: binding stops once the context is gone,
 * and clicks skip the listener call once the listener is gone.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.jalbebex.model.MediaContent;
import com.jalbebex.registration.interfaces.IMediaCommandListener;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Media Adapter
 */

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder>
{
    /**
     * Code checked in onBindViewHolder: "12" and "10" select the detailed row layout, and "12" and
     * "02" allow a network thumbnail.
     */
    public String mContentType;
    /**
     * Media List
     */
    public ArrayList<MediaContent> mMediaData;
    public WeakReference<Context> mContext;
    public WeakReference<IMediaCommandListener> mMediaListener;

    /**
     * The list starts empty, so getItemCount returns 0 until setData supplies items.
     */
    public MediaAdapter(WeakReference<Context> context, String contentType)
    {
        this.mContext = context;
        this.mMediaData = new ArrayList<MediaContent>();
        this.mContentType = contentType;
    }

    /**
     * Get the count of media items
     */
    @Override
    public int getItemCount()
    {
        return mMediaData.size();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller has to signal
     * the change before rows refresh.
     */
    public void setData(ArrayList<MediaContent> mediaData)
    {
        mMediaData = mediaData;
    }

    public void setMediaCommandListener(WeakReference<IMediaCommandListener> listener)
    {
        mMediaListener = listener;
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int pos)
    {
        // If the context has been collected, the row keeps whatever it was last bound with: no
        // text, icon or click handler is updated.
        Context ctx = mContext.get();
        if (ctx == null)
        {
            return;
        }

        holder.mediaNameText.setText(mMediaData.get(pos).getTitle());
        // Detailed rows show length and size through the media_detail format string, white title
        // text and a separator, and they hide the more-options button. The download icon appears
        // only for downloadable items.
        if (mContentType.equals("12")
                || mContentType.equals("10"))
        {
            String duration = mMediaData.get(pos).getLength();
            // Concatenating with an empty string turns the size into a String for the format
            // arguments.
            String size = "" + mMediaData.get(pos).getSize();
            holder.mediaDetailText.setVisibility(View.VISIBLE);
            holder.mediaDetailText.setText(ctx.getString(R.string.media_detail,
                    duration, size));
            holder.moreOptions.setVisibility(View.GONE);
            holder.mediaNameText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            holder.separator.setVisibility(View.VISIBLE);

            if (mMediaData.get(pos).isDownloadable())
            {
                holder.downloadImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.downloadImage.setVisibility(View.GONE);
            }
        }
        else
        {
            // Other types hide the detail line. INVISIBLE rather than GONE keeps the space of the
            // more-options button when the item cannot be deleted.
            holder.mediaDetailText.setVisibility(View.GONE);
            if(mMediaData.get(pos).isDelete())
            {
            	holder.moreOptions.setVisibility(View.VISIBLE);
            }
            else
            {
            	holder.moreOptions.setVisibility(View.INVISIBLE);
            }
            
            holder.downloadImage.setVisibility(View.GONE);
            holder.mediaNameText.setTextColor(ContextCompat.getColor(ctx, R.color.setup_text_gray));
            holder.separator.setVisibility(View.INVISIBLE);

        }

        holder.playImage.setVisibility(View.VISIBLE);
        // The play button shows the pause drawable while the item is marked playing, and the play
        // drawable otherwise.
        if(mMediaData.get(pos).isPlaying())
        {
            holder.playImage.setImageResource(R.drawable.pause_media);
        }
        else
        {
            holder.playImage.setImageResource(R.drawable.play_media);
        }

        // Each branch sets the image explicitly because RecyclerView reuses holders. Without that,
        // a row would keep the picture of the item it showed before.
        if(mContentType.equals("12")
                || mContentType.equals("02"))
        {
            String imgUrl = mMediaData.get(pos).getThumbnailUrl();
            if (!TextUtils.isEmpty(imgUrl))
            {
                // Picasso shows the default icon while loading and on failure, and scales the
                // image to media_thumbnail_size on both sides.
                Picasso.get().load(imgUrl)
                        .placeholder(R.drawable.media_default_icon)
                        .error(R.drawable.media_default_icon)
                        .resizeDimen(R.dimen.media_thumbnail_size, R.dimen.media_thumbnail_size)
                        .into(holder.mediaImage);
            }
            else
            {
                holder.mediaImage.setImageDrawable(ContextCompat.getDrawable(ctx,
                        R.drawable.media_default_icon));
            }
        }
        else
        {
            holder.mediaImage.setImageDrawable(ContextCompat.getDrawable(ctx,
                    R.drawable.media_default_icon));
        }

        // The handlers capture pos from this bind, so a click reports the position the row had
        // when it was bound.
        holder.downloadImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IMediaCommandListener listener = mMediaListener.get();
                if (listener != null)
                {
                    listener.downloadMedia(pos);
                }
            }
        });
        
        holder.playImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the item's playing flag and its icon at once, before the listener is told;
				// if the listener is gone, the local state still changes. Example: a paused item
				// becomes playing, shows pause_media, and the listener gets (pos, true).
				boolean isPlaying = mMediaData.get(pos).isPlaying();
				if(isPlaying)
				{
				    holder.playImage.setImageResource(R.drawable.play_media);
				}
				else
				{
				    holder.playImage.setImageResource(R.drawable.pause_media);
				}
                mMediaData.get(pos).setPlaying(!isPlaying);
				IMediaCommandListener listener = mMediaListener.get();
	                if (listener != null)
	                {
	                    listener.playPauseMedia(pos, !isPlaying);
	                }
			}
		});
        
        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Context ctx = mContext.get();
				if(ctx != null)
				{
					PopupMenu popup = new PopupMenu(ctx, v);
					// The menu holds a single entry with id 1, which the switch below maps to
					// deleteMedia. Returning true marks any menu click as handled.
					popup.getMenu().add(Menu.NONE, 1, 0, ctx.getString(R.string.Delete));
					 
					 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						 @Override
						 public boolean onMenuItemClick(MenuItem item) {
							 switch (item.getItemId()) {
							 case 1:
								 IMediaCommandListener listener = mMediaListener.get();
								 if (listener != null)
								 {
									 listener.deleteMedia(pos);
								 }
								 break;

							 }
							 return true;
						 }
					 });
					 popup.show();
				}
			}
		});
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_list_item,
                viewGroup, false);
        MediaViewHolder svh = new MediaViewHolder(view);
        return svh;
    }

}
