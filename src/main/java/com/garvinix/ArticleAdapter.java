/*
 * Binds a list of Article entries to a RecyclerView that has three row kinds: position 0 is a
 * large header row, null entries are a loading-spinner row, and all other entries are standard
 * rows showing title, description, provider and image. getItemViewType chooses the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. The
 * constructor stores the caller's list by reference, so changes the caller makes appear here once
 * it calls notifyDataSetChanged. Share icons send the article link as plain text through
 * ACTION_SEND, and tapping a header or standard row opens WebViewActivity with the link under the
 * "URL" extra.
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

/**
 * Adapter Class of Articles Recycle View
 */
public class ArticleAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct.
     */
    private final int FIRST_ITEM = 0;
    private final int NORMAL_ITEM = 1;
    private final int PROG_ITEM = 2;
    private Context mContext;
    /**
     * A null entry marks the loading row; this is the same list object the fragment appends to,
     * not a copy.
     */
    private ArrayList<Article> articles;

    public ArticleAdapter(ArrayList<Article> articles, Context context) {
        this.articles = articles;
        mContext = context;
    }

    /**
     * clear data
     */
    public void clearData() {
        // Empties the list in place, so the list held by whoever passed it in is emptied too.
        if (articles != null) {
            articles.clear();
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets the header layout; later positions are typed by whether their
        // entry is null, which is how a trailing null becomes a spinner row.
        if (position == 0) {
            return FIRST_ITEM;
        } else if (articles.get(position) == null) {
            return PROG_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is read once and captured by the share listeners below, so sharing sends the
        // link of the article bound at this moment.
        Article tempDTO = articles.get(position);
        Locale.setDefault(Locale.getDefault());
        if (position == 0) {
            final MainViewHolder mainHolder = (MainViewHolder) holder;
            mainHolder.title
                    .setText(Html.fromHtml(tempDTO.getTitle()));
            // The header prefers the HD image, then falls back to the standard image, then to a
            // bundled drawable.
            if (tempDTO.getImageHD() != null) {
                Picasso.get()
                        .load(tempDTO.getImageHD())
                        .fit()
                        .centerCrop()
                        .into(mainHolder.image);
            } else if (tempDTO.getImage() != null) {
                Picasso.get()
                        .load(tempDTO.getImage())
                        .fit()
                        .centerCrop()
                        .into(mainHolder.image);
            } else {
                mainHolder.image.setImageResource(R.drawable.baby_image_hd);
            }
            // The listener is set on every bind, replacing the one from the holder's previous
            // article.
            mainHolder.shareFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, tempDTO.getLink());
                    intent.setType("text/plain");
                    mContext.startActivity(intent);
                }
            });
        } else if (articles.get(position) == null) {
            final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
            // the loading row opens nothing: it gets no click listener below
            return;
        } else {
            final ViewHolder mViewHolder = (ViewHolder) holder;
            mViewHolder.title
                    .setText(Html.fromHtml(tempDTO.getTitle()));
            // fromHtml parses the markup, toString drops its styling, the U+FFFC
            // object-replacement characters left where embedded objects stood are removed, and
            // newlines become spaces so the text reads as one run, for example "a\nb" becomes "a
            // b".
            mViewHolder.description
                    .setText(Html.fromHtml(tempDTO.getDescription())
                            .toString()
                            .replace("\uFFFC", "")
                            .replace("\n", " "));
            // Shows the localized "powered by" label followed by the provider name.
            mViewHolder.poweredBy.setText(mContext.getString(R.string.powered_by) + " : " + tempDTO
                    .getProvider());
            // A provider whose text contains this fixed blog name is shown as exactly that name,
            // overriding the label set above; a null provider skips this check.
            if (tempDTO.getProvider() != null && tempDTO
                    .getProvider()
                    .contains("The Baby Sleep Site Blog")) {
                mViewHolder.poweredBy
                        .setText(mContext.getString(R.string.powered_by) + " : " + "The Baby Sleep Site Blog");
            }
            // Standard rows prefer the standard image over the HD one, the reverse of the header's
            // order.
            if (tempDTO.getImage() != null) {
                Picasso.get()
                        .load(tempDTO.getImage())
                        .fit()
                        .centerCrop()
                        .into(mViewHolder.image);
            } else if (tempDTO.getImageHD() != null) {
                Picasso.get()
                        .load(tempDTO.getImageHD())
                        .fit()
                        .centerCrop()
                        .into(mViewHolder.image);
            } else {
                mViewHolder.image.setImageResource(R.drawable.baby_sleep_image);
            }
            mViewHolder.shareFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, tempDTO.getLink());
                    intent.setType("text/plain");
                    mContext.startActivity(intent);
                }
            });
        }
        // The position is read at click time through getAdapterPosition, so the link follows the
        // item even if it has moved since this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = articles.get(holder.getAdapterPosition()).getLink();
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("URL", link);
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than FIRST_ITEM or NORMAL_ITEM gets the progress layout.
        if (viewType == FIRST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pager_row, parent, false);
            return new MainViewHolder(view);
        } else if (viewType == NORMAL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    /**
     * Header row views; title and image ids come from com.jalbebex.R, while the share id comes
     * from the app's own R.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public ImageView shareFeed;

        public MainViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(com.jalbebex.R.id.title);
            this.image = (ImageView) view.findViewById(com.jalbebex.R.id.image);
            this.shareFeed = (ImageView) view.findViewById(R.id.share_feed);
        }
    }

    /**
     * Standard row views, filled in by the last branch of onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView description;
        public ImageView shareFeed;
        public TextView poweredBy;

        public ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(com.jalbebex.R.id.title);
            this.image = (ImageView) view.findViewById(com.jalbebex.R.id.image);
            this.description = (TextView) view.findViewById(R.id.description);
            this.shareFeed = (ImageView) view.findViewById(R.id.share_feed);
            this.poweredBy = (TextView) view.findViewById(R.id.powered_by);
        }
    }

    /**
     * Loading row, bound to null list entries and given no click handling.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
