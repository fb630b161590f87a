/*
 * Replaces the library's value drawing for bar charts with one label per positive stack segment,
 * placed at the middle of that segment. Entries without a stack count as a single segment of their
 * y value.
 */
package com.jalbebex.norlera.util;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the values of a stacked tracker bar inside each non-empty segment, asking the value
 * formatter with the segment's stack index (breast, bottle, solid, formula), so each segment can
 * print its own quantity.
 */
public class TrackerBarChartRender extends com.github.mikephil.charting.renderer.BarChartRenderer {

    public TrackerBarChartRender(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet dataSet = barData.getDataSetByIndex(i);
            if (!dataSet.isDrawValuesEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            IValueFormatter formatter = dataSet.getValueFormatter();
            mValuePaint.setTextSize(dataSet.getValueTextSize());
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                BarEntry e = dataSet.getEntryForIndex(j);
                // A plain entry becomes a one-segment stack holding its y.
                float[] vals = e.getYVals() == null ? new float[]{e.getY()} : e.getYVals();
                float base = 0f;
                for (int k = 0; k < vals.length; k++) {
                    if (vals[k] > 0f) {
                        // Midpoint of the segment in chart units, scaled by the animation phase so
                        // labels move with the bars; for a stack {2, 0, 3} labels sit at y 1 and
                        // 3.5, and the zero segment gets none.
                        float[] pts = new float[]{e.getX(), (base + vals[k] / 2f) * mAnimator.getPhaseY()};
                        trans.pointValuesToPixel(pts);
                        // The segment's stack index k goes where the formatter expects a data set
                        // index; without a formatter the raw float is printed.
                        String text = formatter != null ? formatter.getFormattedValue(vals[k], e, k, mViewPortHandler) : String.valueOf(vals[k]);
                        drawValue(c, text, pts[0], pts[1], dataSet.getValueTextColor());
                    }
                    // The base grows by every segment, drawn or not, so each later midpoint starts
                    // where the earlier segments end.
                    base += vals[k];
                }
            }
        }
    }
}
