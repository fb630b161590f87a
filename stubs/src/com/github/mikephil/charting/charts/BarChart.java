/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {
    private boolean mHighlightFullBarEnabled = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * Unlike the library, bars left unfitted keep the base's 0.5 padding on each x side instead of
     * the bare data range. Fitting pads by half the bar width and is skipped when an x bound is
     * custom.
     */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        if (mFitBars && mData != null) {
            float half = mData.getBarWidth() / 2f;
            if (!mXAxis.isAxisMinCustom() && !mXAxis.isAxisMaxCustom()) {
                mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
            }
        }
    }

    @Override
    public BarData getBarData() { return mData; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    @Override
    public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    @Override
    public boolean isDrawValueAboveBarEnabled() { return mDrawValueAboveBar; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    @Override
    public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
    public void setFitBars(boolean enabled) { mFitBars = enabled; }
}
