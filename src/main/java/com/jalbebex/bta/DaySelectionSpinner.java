/*
 * Adapts a list of WeekDate entries to a spinner, showing each entry's date range in the
 * date_selection_row layout. getView draws the closed spinner: the chosen entry on a rounded
 * background, with a drop-down arrow after the text. getDropDownView draws each row of the open
 * list on a rectangular background, and the last row is styled differently. Rows are looked up by
 * position in the list given to the constructor.
 */
package com.jalbebex.bta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.carecam.R;

import java.util.ArrayList;

public class DaySelectionSpinner extends BaseAdapter {
    private static final String TAG = DaySelectionSpinner.class.getSimpleName();
    /**
     * The list is kept by reference and read on every call, so it must not be null. The count and
     * the rows follow whatever the list holds at that moment.
     */
    private ArrayList<WeekDate> mWeekDateList;

    private final Context mContext;

    public DaySelectionSpinner(Context context,
                               ArrayList<WeekDate> weekDateList) {
        this.mWeekDateList = weekDateList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mWeekDateList.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is, and only its text and background are set again. A new
        // row is inflated without a parent.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.date_selection_row, null);
        }

        // This throws if the position is outside the list.
        WeekDate textItem = mWeekDateList.get(position);

        TextView textItemView = convertView.findViewById(R.id.date_row_tv);

        textItemView.setText(textItem.getDateRange());
        // The last row gets rounded bottom corners and no separator
        if (position == (mWeekDateList.size() - 1)) {
            convertView.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.rounded_date_bottom_bg));
            View bgView = convertView.findViewById(R.id.date_bg_view);
            bgView.setVisibility(View.GONE);
        } else {
            convertView.setBackground(mContext.getResources()
                    .getDrawable(R.drawable.rectangle_date_bg));
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mWeekDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.date_selection_row, null);
        }

        WeekDate textItem = mWeekDateList.get(position);

        convertView.setBackground(mContext.getResources()
                .getDrawable(R.drawable.rounded_date_bg));
        TextView textItemView = convertView.findViewById(R.id.date_row_tv);

        textItemView.setText(textItem.getDateRange());

        // The arguments are resource ids, and 0 leaves the left, top and bottom slots empty, so
        // only the arrow at the end is drawn.
        textItemView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.drop_down_icon, 0);

        return convertView;
    }
}
