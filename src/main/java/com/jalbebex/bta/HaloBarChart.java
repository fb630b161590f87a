package com.jalbebex.bta;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The bar chart of the sleep insights (declared in its layout); bars are drawn by
 * HaloBarChartRenderer once data is set.
 */
public class HaloBarChart extends BarChart {

    /**
     * The one-argument constructor builds the chart in code. Layout inflation uses the (Context,
     * AttributeSet) one.
     */
    public HaloBarChart(Context context) {
        super(context);
    }

    public HaloBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HaloBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
