/*
 * Shows a list of bit-rate titles and marks the row whose numeric bit rate equals the selected
 * one. Titles and numeric values are two lists matched by index. getView reuses a recycled row
 * when one is given, sets the title text, and shows the marker icon only for the matching row.
 */
package com.jalbebex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.carecam.R;

import java.util.ArrayList;

public class BitRateListArrayAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private ArrayList<String> mBitRateTitleList;
    /**
     * Compared against each entry of mBitRateList to decide which row shows the marker.
     */
    private int mSelectedBitRate;
    /**
     * Parallel to mBitRateTitleList: the title at index i describes the value at index i.
     */
    private ArrayList<Integer> mBitRateList;

    public BitRateListArrayAdapter(Context context, ArrayList<String> bitRateTitleList, ArrayList<Integer> bitRateList, int selectedBitRate) {
        super(context, R.layout.view_finder_bitrate_item_layout, bitRateTitleList);
        this.mContext = context;
        this.mBitRateTitleList = bitRateTitleList;
        this.mSelectedBitRate = selectedBitRate;
        this.mBitRateList = bitRateList;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        // A null title list gives zero rows instead of throwing.
        ArrayList<String> arrayList = this.mBitRateTitleList;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        if (inflater != null) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_finder_bitrate_item_layout, (ViewGroup) null, true);
            }
            TextView videoSizeTextView = (TextView) convertView.findViewById(R.id.bit_rate_tv);
            ImageView selectedImageView = (ImageView) convertView.findViewById(R.id.bit_rate_iv);
            // Guards both lists, so rows beyond the shorter list leave the views untouched or
            // unmarked.
            if (position < this.mBitRateTitleList.size()) {
                videoSizeTextView.setText(this.mBitRateTitleList.get(position));
                // With values [500, 1000] and 1000 selected, only row 1 gets the visible icon.
                if (position < this.mBitRateList.size() && this.mBitRateList.get(position).intValue() == this.mSelectedBitRate) {
                    selectedImageView.setVisibility(0);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
                    // across rows.
                    selectedImageView.setVisibility(4);
                }
            }
        }
        return convertView;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public String getItem(int position) {
        ArrayList<String> arrayList = this.mBitRateTitleList;
        // A position at or past the end returns null rather than throwing.
        if (arrayList != null && position < arrayList.size()) {
            return this.mBitRateTitleList.get(position);
        }
        return null;
    }
}
