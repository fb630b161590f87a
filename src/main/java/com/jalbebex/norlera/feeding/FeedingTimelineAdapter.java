/*
 * Shows a scrolling list of feeding records as timeline cards, each with a date or "today" label,
 * a time, a type-specific summary, optional notes and edit and delete controls. Callers append
 * records with setFeedingData and empty the list with clearData; onBindViewHolder turns each
 * record into text by record type. Edit and delete actions reach the host through the listener's
 * onMenuClick, with 0 for edit and 1 for delete. A delete first asks for confirmation, then
 * removes the row here. The popup menu lives in one field shared by every row, and each new view
 * holder rebuilds it.
 */
package com.jalbebex.norlera.feeding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.feedingtracker.FeedingData;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public  class FeedingTimelineAdapter extends RecyclerView.Adapter<FeedingTimelineAdapter.FeedingTimeLineVH> {

    public FeedingMenuSelectListener mFeedingTimeLineMenu;
    private List<FeedingData> mFeedingItem = new ArrayList<>();

    private PopupWindow mEditDeletePopup;

    public Context mContext;
    private String mDob;
    private String mUnitPref;

    /**
     * The unit preference is read once here, with "standard" as the default, so a change made
     * later shows only in a newly built adapter.
     */
    public FeedingTimelineAdapter(Context mContext, FeedingMenuSelectListener mFeedingTimeLineMenu) {

        this.mFeedingTimeLineMenu = mFeedingTimeLineMenu;
        this.mContext = mContext;
        mUnitPref = SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");

    }

    /**
     * Builds a duration label from localized strings. From 1 to 59 seconds it uses the
     * short-duration string with the raw count. From 60 up it gives whole minutes and adds seconds
     * only when they are non-zero. For example, 125 becomes "2 mins 5 seconds" and 120 becomes "2
     * mins". Zero or a negative count gives an empty string.
     */
    private String getDuration(int totalSeconds) {
        int SECONDS_IN_A_MINUTE= 60;

        long hours = TimeUnit.SECONDS.toMinutes(totalSeconds);
        TimeUnit.SECONDS.toHours(totalSeconds);
        String strDuration = "";

        if (totalSeconds > 0 && totalSeconds < 60)
            return BaseContext.getBaseContext().getString(R.string.video_recording_duration_time, String.valueOf(totalSeconds));

        // This holds whole minutes, since the value above comes from toMinutes.
        int minutes = (int) (hours);
        int sec = (int) (totalSeconds % SECONDS_IN_A_MINUTE);

        if (minutes > 0) {
            strDuration = minutes + " " + BaseContext.getBaseContext().getString(R.string.mins);
            if (sec != 0) {
                strDuration = strDuration + " " + sec + " " + BaseContext.getBaseContext().getString(R.string.seconds);
            }
        }

        return strDuration;
    }

    /**
     * Builds a focusable popup that wraps its content and has its own background. It replaces any
     * popup made before, and the row menu listeners use whichever popup this method built last.
     */
    private void setUpEditDeleteOption() {
        LayoutInflater inflater = (LayoutInflater) BaseContext
                .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = inflater.inflate(R.layout.tracker_edit_delete_popup,
                null);
        mEditDeletePopup = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mEditDeletePopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit_delete_popup_bg));
    }

    /**
     * Notifies only when something was actually removed, so clearing an empty list triggers no
     * redraw.
     */
    public void clearData() {
        if (mFeedingItem != null && !mFeedingItem.isEmpty()) {
            mFeedingItem.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first record equal to the one given and then redraws the whole list, even if
     * nothing matched.
     */
    public void deleteItem(FeedingData feedData) {
        mFeedingItem.remove(feedData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFeedingItem.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Appends to the current list and does not replace it. With 3 rows shown and 2 new records, it
     * inserts the range starting at index 3 with count 2. An empty input list sends no
     * notification.
     */
    public void setFeedingData(List<FeedingData> feedingData) {
        int index = 0;
        if (mFeedingItem == null) {
            mFeedingItem = feedingData;
        } else {
            index = mFeedingItem.size();
            mFeedingItem.addAll(feedingData);
        }
        if (index != mFeedingItem.size())
            notifyItemRangeInserted(index, mFeedingItem.size() - index);
    }

    @NonNull
    @Override
    public FeedingTimeLineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.feedpump_timeline_item, parent, false);
        // Each new view holder rebuilds the shared edit/delete popup.
        setUpEditDeleteOption();
        return new FeedingTimeLineVH(view);
    }

    /**
     * The confirm button tells the listener first with code 1, then removes the row locally and
     * dismisses the row popup. Cancel only dismisses the popup.
     */
    public void showDeleteConfirmationDialog(final FeedingData feedData) {
        // show delete dialog.
        AlertDialog deleteDialog = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.delete_warning))
                .setPositiveButton(mContext.getString(R.string.Delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (null != mFeedingTimeLineMenu)
                                    mFeedingTimeLineMenu.onMenuClick(1, feedData);
                                deleteItem(feedData);
                                mEditDeletePopup.dismiss();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                mEditDeletePopup.dismiss();
                            }
                        })
                .show();

        // The dialog buttons and message view exist only after show(), so they are styled after
        // the builder has shown the dialog.
        Button negativeButton = deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(mContext.getResources().getColor(R.color.colorBluePrimaryDark));
        negativeButton.setAllCaps(true);
        Button positiveButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(mContext.getResources().getColor(R.color.colorBluePrimaryDark));
        positiveButton.setAllCaps(true);

        TextView msgText = (TextView) deleteDialog.findViewById(android.R.id.message);
        msgText.setGravity(Gravity.CENTER);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedingTimeLineVH holder, int position) {
        final FeedingData feedingData = (FeedingData) mFeedingItem.get(position);

        // The date is formatted month-first for the US country code and day-first for any other.
        SimpleDateFormat sdf;
        if (TrackerUtil.getCountryCode().equals(Locale.US.getCountry())) {
            sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        }
        String mDate = NorleRaUtil.epochToDate(feedingData.getEpochValue(), sdf);
        Date date = null;
        Date todayDate = null;

        // The record's date text is parsed back into a Date. Today's date is formatted and
        // re-parsed with the same pattern, which drops the time of day, so the two compare equal
        // only on the same calendar day. A parse failure leaves date null and keeps the formatted
        // label.
        try {
            sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

            date = sdf.parse(mDate);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            Date todayDateString = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

            todayDate = todayDateString;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null && date.equals(todayDate)) {
            mDate = BaseContext.getBaseContext().getString(R.string.today);
        }

        // The time uses a 12-hour clock with an AM/PM marker in English. The card shows the date
        // line, a blank line, then the labelled time.
        sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String mTime = NorleRaUtil.epochToDate(feedingData.getEpochValue(), sdf);
        holder.mFeedingTime.setText(mDate + "\n" + "\n" + mContext.getResources().getString(R.string.feeding_time) + ": " + mTime);

        // For solid food, the second line shows the food subtype and the side line is hidden. A
        // missing subtype, or the literal "noData", falls back to the Other subtype. A reaction
        // line appears only when a response is present and is not "noData".
        if (feedingData.getType().equalsIgnoreCase(NorleRaUtil.FoodType.Solid.toString())) {
            holder.mFeedingText2.setVisibility(View.VISIBLE);
            holder.mSideText.setVisibility(View.GONE);


            String mSubType = "";
            if (!TextUtils.isEmpty(feedingData.getSubType()) && !feedingData.getSubType().equalsIgnoreCase("noData"))
                mSubType = NorleRaUtil.getFoodType(feedingData.getSubType());
            else
                mSubType = NorleRaUtil.getFoodType(NorleRaUtil.FoodSubType.Other.toString());

            if (!TextUtils.isEmpty(mSubType))
                holder.mFeedingText2.setText(BaseContext.getBaseContext().getResources().getString(R.string.solid_food) + " " + mSubType);
            else
                holder.mFeedingText2.setText(BaseContext.getBaseContext().getResources().getString(R.string.solid_food));

            if (!TextUtils.isEmpty(feedingData.getResponse()) && !feedingData.getResponse().equalsIgnoreCase("noData")) {
                holder.mFeedingText3.setVisibility(View.VISIBLE);

                String mResponse = NorleRaUtil.getReaction(feedingData.getResponse());

                holder.mFeedingText3.setText(BaseContext.getBaseContext().getResources().getString(R.string.reaction) + " " + mResponse);
            } else
                holder.mFeedingText3.setVisibility(View.GONE);

        } else {
            String mFoodType = "";

            // The total-duration line appears only for a positive total time. The breast branch
            // below may hide it again.
            if (feedingData.getTotalTime() > 0) {
                holder.mFeedingText2.setVisibility(View.VISIBLE);
                holder.mFeedingText2.setText(BaseContext.getBaseContext().getResources().getString(R.string.duration) + " " + getDuration(feedingData.getTotalTime()));
            } else
                holder.mFeedingText2.setVisibility(View.GONE);

            // For breast feeding, the duration line stays visible only when the side is Both. The
            // third line lists the left and right times that are positive, for example "Left: 5
            // mins   " followed by two spaces and "Right: 3 mins". When neither time is positive,
            // leftRight stays null and the third line is hidden.
            if (feedingData.getType().equalsIgnoreCase(String.valueOf(NorleRaUtil.FoodType.Breast.toString()))) {
                holder.mSideText.setVisibility(View.VISIBLE);
                holder.mSideText.setText(BaseContext.getBaseContext().getResources().getString(R.string.side) + ": " + NorleRaUtil.getSide(feedingData.getSubType()));

                if (!TextUtils.isEmpty(feedingData.getSubType()) && feedingData.getSubType().equalsIgnoreCase(NorleRaUtil.BreastSide.Both.toString())) {
                    holder.mFeedingText2.setVisibility(View.VISIBLE);
                } else
                    holder.mFeedingText2.setVisibility(View.GONE);

                String leftRight = null;
                if (feedingData.getLeftTime() > 0) {
                    leftRight = BaseContext.getBaseContext().getResources().getString(R.string.left) + ": " + getDuration(feedingData.getLeftTime()) + "   ";
                }

                if (feedingData.getRightTime() > 0) {
                    if (TextUtils.isEmpty(leftRight)) {
                        leftRight = BaseContext.getBaseContext().getResources().getString(R.string.right) + ": " + getDuration(feedingData.getRightTime());
                    } else {
                        leftRight = leftRight + "  " + BaseContext.getBaseContext().getResources().getString(R.string.right) + ": " + getDuration(feedingData.getRightTime());

                    }
                }

                mFoodType = leftRight;
            } else {
                // Bottle summary: the unit is ml for the metric preference and oz for any other.
                // Standard rounds to the nearest quarter and metric to the nearest whole ml. Any
                // other preference leaves the value unrounded. A zero quantity leaves out the
                // amount, and only formula or breast milk subtypes add a bracketed label, for
                // example "Bottle: 4.25oz (Formula)".
                holder.mSideText.setVisibility(View.GONE);
                mFoodType = BaseContext.getBaseContext().getResources().getString(R.string.bottle) + ": ";

                float quantity = feedingData.getQuantity();
                if (quantity != 0) {
                    String mUnit = "";

                    if (mUnitPref.equalsIgnoreCase("metric"))
                        mUnit = "ml";
                    else
                        mUnit = "oz";

                    if (mUnitPref.equalsIgnoreCase("standard"))
                        quantity = NorleRaUtil.roundToNearestQuarterDecimal(feedingData.getQuantity());
                    else if (mUnitPref.equalsIgnoreCase("metric"))
                        quantity = NorleRaUtil.roundToNearestNumberMl(feedingData.getQuantity());

                    mFoodType += quantity + "" + mUnit + " ";
                }

                if (!TextUtils.isEmpty(feedingData.getSubType())) {
                    if(feedingData.getSubType().equalsIgnoreCase(NorleRaUtil.FoodSubType.FormulaMilk.toString()))
                        mFoodType += "(" + BaseContext.getBaseContext().getResources().getString(R.string.formula) + ")";
                    else if(feedingData.getSubType().equalsIgnoreCase(NorleRaUtil.FoodSubType.BreastMilk.toString()))
                        mFoodType += "(" + BaseContext.getBaseContext().getResources().getString(R.string.breast_milk) + ")";
                }
            }

            if (!TextUtils.isEmpty(mFoodType)) {
                holder.mFeedingText3.setVisibility(View.VISIBLE);
                holder.mFeedingText3.setText(mFoodType);
            } else {
                holder.mFeedingText3.setVisibility(View.GONE);
            }
        }

        // On each tap, the shared popup opens below the menu icon, shifted 150 left and 50 up, and
        // its edit and delete listeners are bound again to this row's record. Edit sends code 0
        // and closes the popup. Delete opens the confirmation dialog, and that dialog closes the
        // popup.
        holder.mFeedingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDeletePopup.showAsDropDown(v, -150, -50);

                View view = mEditDeletePopup.getContentView();

                TextView mEdit = (TextView) view.findViewById(R.id.growth_edit);

                mEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedingTimeLineMenu.onMenuClick(0, feedingData);
                        mEditDeletePopup.dismiss();
                    }
                });

                TextView mDelete = (TextView) view.findViewById(R.id.growth_delete);

                mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirmationDialog(feedingData);
                    }
                });

            }
        });

        // Notes are hidden when empty and also when they hold the literal text "null".
        if (!TextUtils.isEmpty(feedingData.getNotes()) && !feedingData.getNotes().equalsIgnoreCase("null")) {
            holder.mFeedingNotes.setVisibility(View.VISIBLE);
            holder.mFeedingNotes.setText(feedingData.getNotes());
        } else {
            holder.mFeedingNotes.setVisibility(View.GONE);
        }


        // The inline edit and delete icons do the same as the popup entries but never open the
        // popup.
        holder.mFeedingEdit.setOnClickListener(view -> {
            mFeedingTimeLineMenu.onMenuClick(0, feedingData);
        });

        holder.mFeedingDelete.setOnClickListener(view -> {
            showDeleteConfirmationDialog(feedingData);
        });

    }

    /**
     * Caches the row's views once per holder so that binding does not search the layout again. The
     * second text view shows the duration or food line, and the third shows the type summary or
     * reaction.
     */
    public static class FeedingTimeLineVH extends RecyclerView.ViewHolder {

        public TextView mFeedingTime;
        public TextView mFeedingText2;
        public TextView mSideText;
        public TextView mFeedingText3;
        public ImageView mFeedingMenu,mFeedingDelete,mFeedingEdit;
        public TextView mFeedingNotes;

        public FeedingTimeLineVH(View itemView) {
            super(itemView);
            mFeedingTime = (TextView) itemView.findViewById(R.id.time_text);
            mFeedingText2 = (TextView) itemView.findViewById(R.id.duration_text);
            mSideText = (TextView) itemView.findViewById(R.id.side_text);
            mFeedingText3 = (TextView) itemView.findViewById(R.id.type_text);
            mFeedingNotes = (TextView) itemView.findViewById(R.id.notes);
            mFeedingMenu = (ImageView) itemView.findViewById(R.id.menu);
            mFeedingDelete = (ImageView) itemView.findViewById(R.id.delete_img);
            mFeedingEdit = (ImageView) itemView.findViewById(R.id.edit_img);
        }
    }
}
