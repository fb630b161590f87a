/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {
    protected List<Integer> mColors;
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    protected transient IValueFormatter mValueFormatter;
    private int mValueColor = Color.BLACK;
    private float mValueTextSize = 17f;
    protected boolean mDrawValues = true;
    protected boolean mDrawIcons = true;
    protected boolean mVisible = true;

    public BaseDataSet() {
        mColors = new ArrayList<>();
        mColors.add(Color.rgb(140, 234, 255));
    }

    public BaseDataSet(String label) {
        this();
        this.mLabel = label;
    }

    @Override
    public List<Integer> getColors() { return mColors; }

    @Override
    public int getColor() { return mColors.get(0); }

    @Override
    public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setColors(List<Integer> colors) { this.mColors = colors; }

    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) {
            list.add(c);
        }
        this.mColors = list;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override
    public String getLabel() { return mLabel; }
    @Override
    public void setLabel(String label) { mLabel = label; }
    @Override
    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    @Override
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    @Override
    public boolean isHighlightEnabled() { return mHighlightEnabled; }
    @Override
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override
    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
    /**
     * A formatter that was never set comes back as null here, where the library returns its
     * default value formatter; BarChartRenderer then falls back to String.valueOf.
     */
    @Override
    public IValueFormatter getValueFormatter() { return mValueFormatter; }
    @Override
    public void setValueTextColor(int color) { mValueColor = color; }
    @Override
    public int getValueTextColor() { return mValueColor; }
    /**
     * The size is stored as given, where the library first converts it from dp to pixels.
     */
    @Override
    public void setValueTextSize(float size) { mValueTextSize = size; }
    @Override
    public float getValueTextSize() { return mValueTextSize; }
    @Override
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override
    public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    @Override
    public boolean isDrawIconsEnabled() { return mDrawIcons; }
    @Override
    public boolean isVisible() { return mVisible; }
    @Override
    public void setVisible(boolean visible) { mVisible = visible; }
}
