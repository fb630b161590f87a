/*
 * Backs a RecyclerView of pumping entries: the owner adds pages through setPumpingData, which
 * appends, and resets the list with clearData. Each row shows the time, the duration and the left
 * and right amounts in the dashboard's unit, plus notes when there are any. Edit and delete taps
 * reach PumpingMenuSelectListener as codes 0 and 1, and a confirmed delete also drops the row from
 * the list at once.
 */
package com.jalbebex.norlera.pumping;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbebex.framework.norlera.PumpingTracker.PumpingData;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.obbetia.carecam.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The pumping timeline: one row per entry with its time, details and notes, and edit / delete actions
 * (delete after a confirmation).
 */
public class PumpingTimelineAdapter extends RecyclerView.Adapter<PumpingTimelineAdapter.TimelineVH> {
    /**
     * Used for strings and to build the delete dialog, so it has to be an activity context for the
     * AlertDialog to show.
     */
    private final Context mContext;
    private final PumpingMenuSelectListener mListener;
    private final List<PumpingData> mItems = new ArrayList<>();
    /** The unit the amounts show in, the dashboard's ("ml" or "oz"). */
    private final String mUnit;

    public PumpingTimelineAdapter(Context context, String unit, PumpingMenuSelectListener listener) {
        this.mContext = context;
        this.mUnit = unit;
        this.mListener = listener;
    }

    public void clearData() {
        // Notifies only when something was actually removed.
        if (!mItems.isEmpty()) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of entries to the ones held.
     */
    public void setPumpingData(List<PumpingData> items) {
        // The inserted range starts at the old size: 20 held plus a page of 10 notifies positions
        // 20 to 29, and an empty page notifies nothing.
        int index = mItems.size();
        mItems.addAll(items);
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
        return new TimelineVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedpump_timeline_item, parent, false));
    }

    /** An amount as the row shows it: ml rounded as the pumping form and feeding timeline do. */
    private float shown(double amount) {
        // Any unit other than exactly "ml" passes through unrounded.
        return "ml".equals(mUnit) ? NorleRaUtil.roundToNearestNumberMl((float) amount) : (float) amount;
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineVH holder, int position) {
        final PumpingData item = mItems.get(position);
        // A formatter in the device locale is built on each bind: day, short month, then 12-hour
        // time with AM/PM.
        holder.mTime.setText(NorleRaUtil.epochToDate(item.getEpochValue(), new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())));
        holder.mDetail.setText(item.getTotalTime() / 60 + " " + mContext.getString(R.string.mins));
        holder.mSide.setText(TextUtils.concat(mContext.getString(R.string.left_text), " ", NorleRaUtil.getFormattedStringVolume(shown(item.getLeftQuanity()), mUnit),
                "  ", mContext.getString(R.string.right_text), " ", NorleRaUtil.getFormattedStringVolume(shown(item.getRightQuantity()), mUnit)));
        // Notes stored as the text "null" count as absent, like empty ones; the else branch hides
        // notes a recycled row showed before.
        if (!TextUtils.isEmpty(item.getNotes()) && !item.getNotes().equalsIgnoreCase("null")) {
            holder.mNotes.setVisibility(View.VISIBLE);
            holder.mNotes.setText(item.getNotes());
        } else {
            holder.mNotes.setVisibility(View.GONE);
        }
        // item is captured on each bind, so a recycled row's listeners are replaced with ones for
        // its new entry.
        holder.mEdit.setOnClickListener(v -> mListener.onMenuClick(0, item));
        holder.mDelete.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                .setMessage(R.string.delete_warning)
                .setPositiveButton(R.string.Delete, (dialog, which) -> {
                    // The listener hears of the delete first. The index is looked up again because
                    // the list may have shifted since binding, and -1 (already gone) skips the
                    // removal.
                    mListener.onMenuClick(1, item);
                    int at = mItems.indexOf(item);
                    if (at >= 0) {
                        mItems.remove(at);
                        notifyItemRemoved(at);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show());
    }

    public static class TimelineVH extends RecyclerView.ViewHolder {
        final TextView mTime;
        final TextView mDetail;
        final TextView mSide;
        final TextView mNotes;
        final ImageView mEdit;
        final ImageView mDelete;

        TimelineVH(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.time_text);
            mDetail = itemView.findViewById(R.id.duration_text);
            mSide = itemView.findViewById(R.id.side_text);
            mNotes = itemView.findViewById(R.id.notes);
            mEdit = itemView.findViewById(R.id.edit_img);
            mDelete = itemView.findViewById(R.id.delete_img);
        }
    }
}
