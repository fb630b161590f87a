package com.jalbebex.norlera.util;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.utils.Utils;

/**
 * The bar chart of the feeding and pumping graphs.
 */
public class TrackerBarChart extends BarChart {
    public TrackerBarChart(Context context) {
        super(context);
    }

    public TrackerBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackerBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Size of the text shown while the chart has no data, in dp.
     */
    public void setNoDataTextSize(float size) {
        // mInfoPaint is the chart's paint for the no-data text. The dp value is scaled by screen
        // density: 12 dp is 24 px at density 2.
        mInfoPaint.setTextSize(Utils.convertDpToPixel(size));
    }
}
