package com.jalbebex.bta;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.Utils;

/**
 * The combined chart of the growth graph (percentile lines over bars, the baby's points on top).
 */
public class HubbleCombinedChart extends CombinedChart {
    public HubbleCombinedChart(Context context) {
        super(context);
    }

    public HubbleCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HubbleCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Size of the text shown while the chart has no data, in dp.
     */
    public void setNoDataTextSize(float size) {
        // mInfoPaint draws the no-data text. The size is given in dp and converted, so it looks
        // the same on every screen density.
        mInfoPaint.setTextSize(Utils.convertDpToPixel(size));
    }
}
