/*
 * Binds a list of Article items to a RecyclerView, where a null entry is a loading row with a
 * progress bar and any other entry is an article card. getItemViewType picks the type per
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the
 * text and image and wires the share and open actions. The list is held by reference, and neither
 * setArticles nor clearData calls a notify method.
 */
package com.garvinix;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.garvinix.parser.Article;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class TrackerContentAdapter extends RecyclerView.Adapter {

    private ArrayList<Article> articles;
    /**
     * getItemViewType returns PROG_ITEM for a null entry, and onCreateViewHolder treats any type
     * other than NORMAL_ITEM as a progress row.
     */
    private final int NORMAL_ITEM = 1;
    private final int PROG_ITEM = 2;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView description;
        public ImageView shareButton;
        public TextView poweredBy;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(com.jalbebex.R.id.title);
            image = (ImageView) v.findViewById(com.jalbebex.R.id.image);
            description = (TextView) v.findViewById(R.id.description);
            shareButton = (ImageView) v.findViewById(R.id.share_feed);
            poweredBy = (TextView) v.findViewById(R.id.powered_by);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public TrackerContentAdapter(ArrayList<Article> articles, Context context) {
        this.articles = articles;
        mContext = context;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public void clearData() {
        if (articles != null) {
            // Empties the list in place, so any other holder of the same list object also sees it
            // empty.
            articles.clear();
        }
    }

    @Override
    public int getItemCount() {
        // articles must be non-null here; the constructor and setArticles store whatever they are
        // given.
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (articles.get(position) == null) {
            return PROG_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder articleHolder, final int position) {
        // article is null for a progress row and is dereferenced only in the else branch.
        final Article article = articles.get(position);
        Locale.setDefault(Locale.getDefault());

        if(articles.get(position) == null){
            ((ProgressViewHolder) articleHolder).progressBar.setVisibility(View.VISIBLE);
        } else {
            final ViewHolder holder = (ViewHolder) articleHolder;
            holder.title.setText(Html.fromHtml(article.getTitle()));
            // Html.fromHtml inserts U+FFFC where an image tag stood; dropping it and turning
            // newlines into spaces leaves one line of plain text.
            String text = Html.fromHtml(article.getDescription()).toString().replace("\ufffc","");
            holder.description.setText((text.replace("\n"," ")));
            holder.poweredBy.setText(mContext.getString(R.string.powered_by) + " : " + article.getProvider());
            // A provider name containing that title is shortened to exactly the title, dropping
            // any extra text.
            if(article.getProvider() != null && article.getProvider().contains("The Baby Sleep Site Blog")){
                holder.poweredBy.setText(mContext.getString(R.string.powered_by) + " : " + "The Baby Sleep Site Blog");
            }

            // The first image URL is used only if it contains a PNG or JPEG extension; otherwise
            // the HD URL is used, and with neither a bundled drawable. fit waits for the view's
            // size and centerCrop fills it.
            if(article.getImage() != null && (article.getImage().contains(".png") || article.getImage().contains(".jpg") || article.getImage().contains(".jpeg")) )
            {
                Picasso.get().load(article.getImage()).fit().centerCrop().into(holder.image);
            }
            else if(article.getImageHD() != null){
                Picasso.get().load(article.getImageHD()).fit().centerCrop().into(holder.image);
            }
            else {
                holder.image.setImageResource(R.drawable.baby_sleep_image);
            }

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The article is captured at bind time, and its link is sent as plain text
                    // through ACTION_SEND.
                    sendShareIntent(article.getLink());
                }
            });
        }


        // The listener is set on every row, progress rows included. It looks the item up at click
        // time with getAdapterPosition, so a rebound or moved row opens the current entry, and a
        // null entry is ignored.
        articleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Article clicked = articles.get(articleHolder.getAdapterPosition());
                if (clicked == null) {
                    return;
                }
                String mUrl = clicked.getLink();
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // WebViewActivity reads the link from the "URL" extra.
                intent.putExtra("URL", mUrl);
                mContext.startActivity(intent);
            }
        });
    }

    private void sendShareIntent(String url) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        mContext.startActivity(sendIntent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The view type comes from getItemViewType, so a null entry always gets the progress
        // layout that onBindViewHolder casts to ProgressViewHolder.
        if(viewType == NORMAL_ITEM) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
            viewHolder = new ViewHolder(itemView);
        }
        else{
            View bar = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            viewHolder = new ProgressViewHolder(bar);
        }
        return viewHolder;
    }

}
