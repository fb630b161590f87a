/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stacked entries count by their sum in the y range, so [3, -1] counts as 2; the library spans -1
 * to 3.
 */
public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {
    private int mStackSize = 1;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private String[] mStackLabels = new String[]{"Stack"};

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
        for (BarEntry e : mValues) {
            float[] vals = e.getYVals();
            if (vals != null && vals.length > mStackSize) {
                mStackSize = vals.length;
            }
        }
    }

    @Override
    public boolean isStacked() { return mStackSize > 1; }
    @Override
    public int getStackSize() { return mStackSize; }
    public void setBarShadowColor(int color) { mBarShadowColor = color; }
    @Override
    public int getBarShadowColor() { return mBarShadowColor; }
    public void setStackLabels(String[] labels) { mStackLabels = labels; }
    @Override
    public String[] getStackLabels() { return mStackLabels; }
}
