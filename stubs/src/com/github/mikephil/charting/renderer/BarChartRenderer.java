/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each bar (or each stack segment) as a filled rectangle, with its value above it. */
public class BarChartRenderer extends DataRenderer {
    protected BarDataProvider mChart;
    protected RectF mBarRect = new RectF();
    protected Paint mShadowPaint;
    protected Paint mBarBorderPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBarBorderPaint = new Paint();
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * This is empty, where the library allocates one bar buffer per data set; here each rectangle
     * is computed while drawing.
     */
    @Override
    public void initBuffers() { }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            if (set.isVisible()) {
                drawDataSet(c, set, i);
            }
        }
    }

    /** Bar rectangle for one value span [y1, y2] at x, in pixels. */
    protected RectF barRect(Transformer trans, float x, float y1, float y2, float barWidth) {
        float[] pts = new float[]{x - barWidth / 2f, y2 * mAnimator.getPhaseY(), x + barWidth / 2f, y1 * mAnimator.getPhaseY()};
        trans.pointValuesToPixel(pts);
        mBarRect.set(pts[0], pts[1], pts[2], pts[3]);
        return mBarRect;
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float barWidth = mChart.getBarData().getBarWidth();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            if (mChart.isDrawBarShadowEnabled()) {
                mShadowPaint.setColor(dataSet.getBarShadowColor());
                RectF r = barRect(trans, e.getX(), mChart.getYChartMin(), mChart.getYChartMax(), barWidth);
                c.drawRect(r, mShadowPaint);
            }
            float[] vals = e.getYVals();
            if (vals == null) {
                mRenderPaint.setColor(dataSet.getColor(j));
                c.drawRect(barRect(trans, e.getX(), 0f, e.getY(), barWidth), mRenderPaint);
            } else {
                // Segments stack from zero in their signed order, so [3, -1] draws 0 to 3, then 3
                // to 2; the library stacks negative values downward from zero, apart from the
                // positive ones.
                float base = 0f;
                for (int k = 0; k < vals.length; k++) {
                    mRenderPaint.setColor(dataSet.getColor(k));
                    c.drawRect(barRect(trans, e.getX(), base, base + vals[k], barWidth), mRenderPaint);
                    base += vals[k];
                }
            }
        }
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
                // Each label sits 4 px above its entry's total y, stacked bars included; the
                // library can label each stack segment and places labels below negative bars.
                float[] pts = new float[]{e.getX(), e.getY() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pts);
                String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler) : String.valueOf(e.getY());
                drawValue(c, text, pts[0], pts[1] - 4f, dataSet.getValueTextColor());
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) { }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null || indices == null) {
            return;
        }
        for (Highlight high : indices) {
            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            mHighlightPaint.setColor(set.getHighLightColor());
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            c.drawRect(barRect(trans, high.getX(), 0f, high.getY(), barData.getBarWidth()), mHighlightPaint);
        }
    }
}
