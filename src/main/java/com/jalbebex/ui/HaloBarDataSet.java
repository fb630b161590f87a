/*
 * Extends the charting library's bar data set so that a bar's colour can depend on its entry's y
 * value, not only on a cycle through the colour list.
 */
package com.jalbebex.ui;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HaloBarDataSet extends BarDataSet {
    private static final int BABY_SLEEP_VALUE = 10;
    public static final int BABY_NO_FOUND = 3;
    public static final int REPLACE_BABY_SLEEP_LEVEL_FOR_NO_FOUND = 4;
    public static final float MINIMUM_LOW_ACTIVITY_LEVEL = 5f;
    private static final String TAG = HaloBarDataSet.class.getSimpleName();

    public HaloBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int index) {
        // With exactly two colours the bars alternate by index, so index 5 gives 5 % 2 = 1 and
        // takes the second colour. Otherwise a y of exactly 3 takes colour 0, up to 24 takes
        // colour 1, and above 24 takes colour 2.
        if (mColors.size() == 2) {
            return mColors.get(index % mColors.size());
        } else {
            if (index >= mValues.size()) {
                return mColors.get(1);
            }
            if (getEntryForIndex(index).getY() == BABY_NO_FOUND) {
                return mColors.get(0);
            }
            return getEntryForIndex(index).getY() <= 24 ? mColors.get(1) : mColors.get(2);
        }
    }
}
