/*
 * Shows nappy entries in a RecyclerView, binding each to nappy_timeline_item and routing edit and
 * delete taps to an INappyMenuSelectListener. The adapter owns its list: clearData empties it and
 * setNappyData appends to it. A confirmed delete first tells the listener, then removes the row
 * locally at once, without waiting for any result.
 */
package com.jalbebex.norlera.nappy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbebex.framework.norlera.nappytracker.NappyData;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.obbetia.carecam.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The nappy timeline: one row per entry with its time, details and notes, and edit / delete actions
 * (delete after a confirmation).
 */
public class NappyTimelineAdapter extends RecyclerView.Adapter<NappyTimelineAdapter.TimelineVH> {
    private final Context mContext;
    private final INappyMenuSelectListener mListener;
    /**
     * Rows in display order; every position passed to a notify call indexes into this list.
     */
    private final List<NappyData> mItems = new ArrayList<>();

    public NappyTimelineAdapter(Context context, INappyMenuSelectListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Notifies only when something was actually removed, which avoids a needless full rebind.
     */
    public void clearData() {
        if (!mItems.isEmpty()) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of entries to the ones held.
     */
    public void setNappyData(List<NappyData> items) {
        int index = mItems.size();
        mItems.addAll(items);
        // An empty page changes nothing and sends no notification; with 3 entries held and 2
        // added, the insert is reported at position 3 with a count of 2.
        if (index != mItems.size()) {
            notifyItemRangeInserted(index, mItems.size() - index);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public TimelineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimelineVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.nappy_timeline_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineVH holder, int position) {
        final NappyData item = mItems.get(position);
        // A new formatter per bind, in the device locale, with a 12-hour clock and an AM/PM
        // marker.
        holder.mTime.setText(NorleRaUtil.epochToDate(item.getEpochValue(), new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())));
        holder.mDetail.setText(item.getType());
        String look = isNone(item.getTexture()) ? "" : item.getTexture();
        holder.mSide.setText(look);
        // The texture line is hidden when the texture is absent, so no blank line is left.
        holder.mSide.setVisibility(look.isEmpty() ? View.GONE : View.VISIBLE);
        // the colour shows as a patch of it, not as its code
        holder.mColour.setVisibility(isNone(item.getColour()) ? View.GONE : View.VISIBLE);
        if (!isNone(item.getColour())) {
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // so a stored colour must be in a form it accepts.
            holder.mColour.setBackgroundColor(Color.parseColor(item.getColour()));
        }
        if (!isNone(item.getNotes())) {
            holder.mNotes.setVisibility(View.VISIBLE);
            holder.mNotes.setText(item.getNotes());
        } else {
            holder.mNotes.setVisibility(View.GONE);
        }
        holder.mEdit.setOnClickListener(v -> mListener.onUpdate(item));
        holder.mDelete.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                .setMessage(R.string.delete_warning)
                .setPositiveButton(R.string.Delete, (dialog, which) -> {
                    mListener.onDelete(item);
                    // The row is looked up again at confirm time because positions may shift while
                    // the dialog is open; if the item is already gone, nothing is removed.
                    int at = mItems.indexOf(item);
                    if (at >= 0) {
                        mItems.remove(at);
                        notifyItemRemoved(at);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    /** Whether a stored detail is absent: empty, or the "null" marker an edit writes. */
    private static boolean isNone(String detail) {
        // The comparison ignores case, so "NULL" also counts as absent.
        return TextUtils.isEmpty(detail) || detail.equalsIgnoreCase("null");
    }

    /**
     * Holds one row's views: mDetail shows the entry's type and mSide its texture.
     */
    public static class TimelineVH extends RecyclerView.ViewHolder {
        final TextView mTime;
        final TextView mDetail;
        final TextView mSide;
        final View mColour;
        final TextView mNotes;
        final ImageView mEdit;
        final ImageView mDelete;

        TimelineVH(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.time_text);
            mDetail = itemView.findViewById(R.id.duration_text);
            mSide = itemView.findViewById(R.id.side_text);
            mColour = itemView.findViewById(R.id.colour_patch);
            mNotes = itemView.findViewById(R.id.notes);
            mEdit = itemView.findViewById(R.id.edit_img);
            mDelete = itemView.findViewById(R.id.delete_img);
        }
    }
}
