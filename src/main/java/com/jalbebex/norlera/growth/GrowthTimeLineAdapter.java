/*
 * Shows growth measurements as timeline cards in a RecyclerView, each with its date, the baby's
 * age at that date, height, head size, weight and notes. Records are appended through
 * setGrowthData, and setDob and setGender supply the birth date and sex that binding uses for the
 * age label and, while the baby is at most 24 months old, for percentile text colours. Lengths and
 * weights are shown in metric or in inches and pounds/ounces, following a unit preference read
 * once in the constructor. Edit and delete actions, from the inline icons or a shared popup, go to
 * a GrowthTimeLineMenu callback, and delete is confirmed in a dialog before the record is removed
 * locally.
 */
package com.jalbebex.norlera.growth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.jalbebex.norlera.util.BabyAge;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.growthtracker.GrowthData;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GrowthTimeLineAdapter extends RecyclerView.Adapter<GrowthTimeLineAdapter.GrowthTimeLineVH> {
    /**
     * Backing list, created empty in the constructor and appended to by setGrowthData, so it grows
     * across calls until clearData or deleteItem shrink it.
     */
    private List<GrowthData> mGrowthItem;
    /**
     * Receives 0 for edit and 1 for delete, always with the affected record.
     */
    public GrowthTimeLineMenu mGrowthTimeLineMenu;
    public Context mContext;
    /**
     * One popup shared by every row; it is rebuilt on each onCreateViewHolder, so the latest
     * instance is what all rows show.
     */
    private PopupWindow mEditDeletePopup;
    /**
     * "metric" selects cm and kg; any other value is treated as inches and ounces, with "standard"
     * as the default.
     */
    private String mUnitPref;
    private String mDob;
    private boolean mIsBabyBoy = false;
    /**
     * Current age in whole months, set by setDob; percentile colouring is applied only while this
     * is 24 or less.
     */
    private int mBabyAgeMonth = 0;


    /**
     * Caches the card's child views so binding does no view lookups.
     */
    public static class GrowthTimeLineVH extends RecyclerView.ViewHolder {
        public TextView mGrowthDate;
        public TextView mGrowthAge;
        public TextView mGrowthHeight;
        public TextView mGrowthWeight;
        public TextView mGrowthHead;
        public ImageView mGrowthMenu;
        public TextView mGrowthNotes;
        public ImageView mGrowthDelete;
        public ImageView mGrowthEdit;

        public GrowthTimeLineVH(View view) {
            super(view);
            mGrowthDate = view.findViewById(R.id.growth_date);
            mGrowthAge = view.findViewById(R.id.growth_date_text);
            mGrowthHeight = view.findViewById(R.id.growth_height_data);
            mGrowthWeight = view.findViewById(R.id.growth_weight_data);
            mGrowthHead = view.findViewById(R.id.growth_head_data);
            mGrowthMenu = view.findViewById(R.id.growth_menu);
            mGrowthNotes = view.findViewById(R.id.growth_note);
            mGrowthDelete = view.findViewById(R.id.growth_delete);
            mGrowthEdit = view.findViewById(R.id.growth_edit);

        }
    }


    /**
     * Starts with an empty list; the unit preference is read here and not re-read, so a preference
     * change needs a new adapter.
     */
    public GrowthTimeLineAdapter(Context context,
                                 GrowthTimeLineMenu moreItems) {
        mGrowthItem = new ArrayList();
        this.mGrowthTimeLineMenu = moreItems;
        this.mContext = context;
        mUnitPref = SDKSharedPreferenceHelper.getInstance().getString("unit_pref", "standard");
    }


    @NonNull
    @Override
    public GrowthTimeLineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.growth_timeline_item, parent, false);
        // Replaces the shared popup each time a holder is created, so it always exists before any
        // row's menu can be clicked.
        setUpEditDeleteOption();
        GrowthTimeLineVH vh = new GrowthTimeLineVH(view);
        return vh;
    }


    /**
     * Formats a length as value, unit, newline, then a smaller grey label. With 52.5 in metric the
     * text is "52.5 cm\n" plus the label; the offsets three and one before the label cover the two
     * unit letters, which is why both units are exactly two characters.
     */
    private SpannableString getSpannableString(double data, String spannableText) {
        String finalText = data + " " + ((mUnitPref.equalsIgnoreCase("metric")) ? "cm" : "in") + "\n" + spannableText;
        SpannableString spannableString = new SpannableString(finalText);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), finalText.length() - spannableText.length(), finalText.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hint_text)), finalText.length() - spannableText.length(), finalText.length(), 0);
        // Shrinks only the two-letter unit, skipping the newline just before the label.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), finalText.length() - spannableText.length() - 3, finalText.length() - spannableText.length() - 1, 0);
        return spannableString;
    }

    /**
     * Shows "--" with the grey label when a measurement is zero, meaning it was not recorded.
     */
    private SpannableString getSpannableStringForEmptyText(String spannableText) {
        String finalText = "--\n" + spannableText;
        SpannableString spannableString = new SpannableString(finalText);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), finalText.length() - spannableText.length(), finalText.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hint_text)), finalText.length() - spannableText.length(), finalText.length(), 0);
        return spannableString;
    }

    /**
     * Same layout as the length formatter, with the two-letter "kg" as the shrunk unit.
     */
    private SpannableString getSpannableStringForWeightKg(double data) {
        String spannableText = mContext.getString(R.string.weight_unit_hint);
        String finalText = data + " kg" + "\n" + spannableText;
        SpannableString spannableString = new SpannableString(finalText);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), finalText.length() - spannableText.length(), finalText.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hint_text)), finalText.length() - spannableText.length(), finalText.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), finalText.length() - spannableText.length() - 3, finalText.length() - spannableText.length() - 1, 0);
        return spannableString;
    }

    /**
     * Splits a weight held in ounces into pounds and ounces. For 130 the integer division gives 8
     * and the remainder 2, padded to "02", so the text is "8 lb02 oz\n" plus the label.
     */
    private SpannableString getSpannableStringForWeightLb(double data) {
        int data1 = (int) data;
        double leftDecimal = data1 / 16;
        String leftDec = String.valueOf(data1 % 16);
        // Padding keeps the ounce field at two digits, which the fixed span offsets below depend
        // on.
        if (leftDec.length() == 1) {
            leftDec = "0" + leftDec;
        }
        String spannableText = mContext.getString(R.string.weight_unit_hint);
        String finalText = (int) leftDecimal + " lb" + leftDec + " oz" + "\n" + spannableText;
        SpannableString spannableString = new SpannableString(finalText);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), finalText.length() - spannableText.length(), finalText.length(), 0);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hint_text)), finalText.length() - spannableText.length(), finalText.length(), 0);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), finalText.length() - spannableText.length() - 3, finalText.length() - spannableText.length() - 1, 0);
        // Counting back from the label, "oz" sits three to one characters before it and "lb" eight
        // to six, valid only because ounces always have two digits.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), finalText.length() - spannableText.length() - 8, finalText.length() - spannableText.length() - 6, 0);
        return spannableString;
    }


    /**
     * Fills one card: date, age label, three measurements with colours, notes, and action
     * listeners bound to this position's record.
     */
    @Override
    public void onBindViewHolder(@NonNull GrowthTimeLineVH holder, int position) {
        final GrowthData growth = mGrowthItem.get(position);
        String epochValue;
        // US country code gets month-first dates, all others day-first, both with English month
        // names.
        if (TrackerUtil.getCountryCode().equals(Locale.US.getCountry())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
            SimpleDateFormat dateFormat = simpleDateFormat;
            epochValue = NorleRaUtil.epochToDate(growth.getmEpochValue(), dateFormat);
        } else {
            epochValue = NorleRaUtil.epochToDate(growth.getmEpochValue(), new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH));

        }
        holder.mGrowthDate.setText(epochValue);
        // Stays 0 when no birth date parses or the age is under a month, so percentile lookups
        // then use month 0.
        int months = 0;
        Date dob = NorleRaUtil.getBabyDate(mDob);
        if (dob != null) {
            BabyAge growthAge = NorleRaUtil.calculatorBabyAge(dob, growth.getmEpochValue());
            // From one year on the label is total months, e.g. 1 year 3 months shows 15 months.
            if (growthAge.getYears() > 0) {
                months = growthAge.getYears() * 12;
                months += growthAge.getMonths();
                holder.mGrowthAge.setText("(" + months + " " + BaseContext.getBaseContext().getResources().getString(R.string.months) + ")");
            } else if (growthAge.getMonths() > 0) {
                months = growthAge.getMonths();
                if (growthAge.getYears() > 0) {
                    months += growthAge.getYears() * 12;
                }
                String monthStr = BaseContext.getBaseContext().getResources().getString(R.string.months);
                if (1 == months) {
                    monthStr = BaseContext.getBaseContext().getResources().getString(R.string.month);
                }
                holder.mGrowthAge.setText("(" + months + " " + monthStr + ")");
            } else if (growthAge.getDays() > 1) {
                holder.mGrowthAge.setText("(" + growthAge.getDays() + " " + BaseContext.getBaseContext().getResources().getString(R.string.days) + ")");
            } else if (growthAge.getDays() == 1) {
                holder.mGrowthAge.setText("(" + growthAge.getDays() + " " + BaseContext.getBaseContext().getResources().getString(R.string.day) + ")");
            } else if (growthAge.getDays() == 0) {
                holder.mGrowthAge.setText("(" + BaseContext.getBaseContext().getResources().getString(R.string.birthday) + ")");

            }
        }


        double height = growth.getmHeight();
        double head = growth.getmHeadSize();
        double weight = growth.getmWeight();

        // A zero value is treated as no measurement and gets neither a number nor a colour.
        if (height == 0) {
            holder.mGrowthHeight.setText(getSpannableStringForEmptyText(mContext.getString(R.string.growth_height_value)));
        } else {
            int mHeightColorCode = BaseContext.getBaseContext().getResources().getColor(R.color.text_gray);
            if (mUnitPref.equalsIgnoreCase("standard")) {
                // shown in inches, percentile is computed in cm
                double feet = NorleRaUtil.roundToNearestQuarterDecimal(height);
                holder.mGrowthHeight.setText(getSpannableString(feet, mContext.getString(R.string.growth_height_value)));
                height = TrackerUtil.unitConversionLengthInchToCm(height);
            } else {
                holder.mGrowthHeight.setText(getSpannableString(height, mContext.getString(R.string.growth_height_value)));
            }
            // Gates on the baby's current age, not the age at measurement; older babies keep the
            // default grey.
            if (mBabyAgeMonth <= 24)
                mHeightColorCode = NorleRaUtil.getBabyHeightPercentile(mIsBabyBoy, height, months);
            holder.mGrowthHeight.setTextColor(mHeightColorCode);
        }
        if (head == 0) {
            holder.mGrowthHead.setText(getSpannableStringForEmptyText(mContext.getString(R.string.growth_head_value)));
        } else {
            int mHeadColorCode = BaseContext.getBaseContext().getResources().getColor(R.color.text_gray);
            if (mUnitPref.equalsIgnoreCase("standard")) {
                double feet = NorleRaUtil.roundToNearestQuarterDecimal(head);
                holder.mGrowthHead.setText(getSpannableString(feet, mContext.getString(R.string.growth_head_value)));
                head = TrackerUtil.unitConversionLengthInchToCm(head);
            } else {
                holder.mGrowthHead.setText(getSpannableString(head, mContext.getString(R.string.growth_head_value)));
            }
            if (mBabyAgeMonth <= 24)
                mHeadColorCode = NorleRaUtil.getBabyHeadPercentile(mIsBabyBoy, head, months);
            holder.mGrowthHead.setTextColor(mHeadColorCode);
        }

        // Weight uses the reverse check: only "metric" means kilograms, every other preference
        // means ounces.
        if (weight == 0) {
            holder.mGrowthWeight.setText(getSpannableStringForEmptyText(mContext.getString(R.string.weight_unit_hint)));
        } else {
            int mWeightColorCode = BaseContext.getBaseContext().getResources().getColor(R.color.text_gray);
            if (mUnitPref.equalsIgnoreCase("metric")) {
                holder.mGrowthWeight.setText(getSpannableStringForWeightKg(weight));
            } else {
                // Converts ounces to kg only for the percentile lookup; the displayed text still
                // comes from the raw ounce value.
                weight = TrackerUtil.unitConversionWeightOuncetoKg(weight);
                holder.mGrowthWeight.setText(getSpannableStringForWeightLb(growth.getmWeight()));
            }
            if (mBabyAgeMonth <= 24) {
                mWeightColorCode = NorleRaUtil.getBabyWeightPercentile(mIsBabyBoy, weight, months);
            }
            holder.mGrowthWeight.setTextColor(mWeightColorCode);
        }

        // The shared popup's item listeners are reattached on every open so they act on the record
        // of the row that was clicked.
        holder.mGrowthMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown below the menu icon, shifted left and up by fixed pixel offsets.
                mEditDeletePopup.showAsDropDown(v, -150, -50);
                View view = mEditDeletePopup.getContentView();
                TextView mGrowthEdit = view.findViewById(R.id.growth_edit);
                mGrowthEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        mGrowthTimeLineMenu.onMenuClick(0, growth);
                        mEditDeletePopup.dismiss();
                    }
                });
                TextView mGrowthDelete = view.findViewById(R.id.growth_delete);
                mGrowthDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        showDeleteConfirmationDialog(growth);
                    }
                });
            }
        });

        // Notes are hidden when empty or when they hold the literal text "null".
        if (!TextUtils.isEmpty(growth.getmNotes()) && !growth.getmNotes().equalsIgnoreCase("null")) {
            holder.mGrowthNotes.setVisibility(View.VISIBLE);
            holder.mGrowthNotes.setText(growth.getmNotes());
        } else {
            holder.mGrowthNotes.setVisibility(View.GONE);
        }

        // Inline icons trigger the same edit callback and delete dialog as the popup.
        holder.mGrowthEdit.setOnClickListener(view -> mGrowthTimeLineMenu.onMenuClick(0, growth));
        holder.mGrowthDelete.setOnClickListener(view -> showDeleteConfirmationDialog(growth));
    }


    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public int getItemCount() {
        return mGrowthItem.size();
    }

    /**
     * Inflates the popup from the application context; a focusable, wrap-content window with a
     * background set so it can be dismissed by touching outside.
     */
    private void setUpEditDeleteOption() {
        LayoutInflater layoutInflater
                = (LayoutInflater) BaseContext.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.tracker_edit_delete_popup, null);
        mEditDeletePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mEditDeletePopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit_delete_popup_bg));
    }

    /**
     * Notifies only when something was actually removed.
     */
    public void clearData() {
        if (mGrowthItem != null && !mGrowthItem.isEmpty()) {
            mGrowthItem.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Removes by equals, then refreshes the whole list rather than one position.
     */
    public void deleteItem(GrowthData growthData) {
        mGrowthItem.remove(growthData);
        notifyDataSetChanged();
    }

    /**
     * Appends the new records after existing ones and reports just that inserted range.
     */
    public void setGrowthData(List<GrowthData> growthData) {
        int startIndex = 0;
        if (mGrowthItem == null) {
            mGrowthItem = growthData;
        } else {
            startIndex = mGrowthItem.size();
            mGrowthItem.addAll(growthData);
        }
        // Saves the first record's epoch value, multiplied by 1000 in long arithmetic, under a key
        // suffixed with the selected profile id.
        if (mGrowthItem.size() > 0) {
            String profileId = CommonUtils.getStringValue(BaseContext.getBaseContext(), "selected_profile");
            SDKSharedPreferenceHelper.getInstance().putLong("growth_last_data" + profileId, mGrowthItem.get(0).getmEpochValue() * 1000L);
        }
        // For 3 existing and 2 new records, startIndex is 3 and itemsToAdd is 2.
        int itemsToAdd = mGrowthItem.size() - startIndex;
        notifyItemRangeInserted(startIndex, itemsToAdd);
    }

    /**
     * Must be called before binding for age labels and the 24-month colour gate to take effect;
     * e.g. 2 years 1 month gives 25, which turns colouring off.
     */
    public void setDob(String savedDob) {
        mDob = savedDob;
        BabyAge mAge = NorleRaUtil.getBabyAgeNow(mDob);
        mBabyAgeMonth = mAge.getMonths() + (mAge.getYears() * 12);
    }

    public void setGender(boolean savedGender) {
        mIsBabyBoy = savedGender;
    }

    /**
     * On confirm the callback is told first with code 1, then the record is removed here and the
     * popup closed; cancel only closes the popup.
     */
    public void showDeleteConfirmationDialog(GrowthData growthData) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.delete_warning))
                .setPositiveButton(mContext.getString(R.string.Delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mGrowthTimeLineMenu != null) {
                            mGrowthTimeLineMenu.onMenuClick(1, growthData);
                        }
                        deleteItem(growthData);
                        mEditDeletePopup.dismiss();
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEditDeletePopup.dismiss();
                    }
                }).show();
        // Buttons and message view are styled after show(), since AlertDialog creates them only
        // once shown.
        Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(mContext.getResources().getColor(R.color.colorBluePrimaryDark));
        btnNegative.setAllCaps(true);
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(mContext.getResources().getColor(R.color.colorBluePrimaryDark));
        btnPositive.setAllCaps(true);
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

    }

    /**
     * Returns null for an empty list; on a non-empty list an out-of-range position throws from
     * List.get.
     */
    public GrowthData getItem(int position) {
        if (mGrowthItem != null && mGrowthItem.size() > 0) {
            return mGrowthItem.get(position);
        } else {
            return null;
        }
    }
}
