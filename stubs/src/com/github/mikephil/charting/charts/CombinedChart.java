/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;

/** Bars, lines and scatter points in one chart, drawn in the draw order given. */
public class CombinedChart extends BarLineChartBase<CombinedData> implements BarDataProvider {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBarEnabled = false;
    private boolean mDrawBarShadow = false;
    protected DrawOrder[] mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer mBarRenderer;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mBarRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mRenderer != null) {
            super.drawData(canvas);
            return;
        }
        // Only BAR, LINE and SCATTER are drawn here, so BUBBLE and CANDLE in the order are
        // skipped. MPAndroidChart draws bubble and candle data at those places.
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.BAR && mData.getBarData() != null) {
                mBarRenderer.drawData(canvas);
            } else if (order == DrawOrder.LINE && mData.getLineData() != null) {
                drawLines(canvas, mData.getLineData());
            } else if (order == DrawOrder.SCATTER && mData.getScatterData() != null) {
                drawScatter(canvas, mData.getScatterData());
            }
        }
    }

    /**
     * Joins neighbouring entries with straight segments only. The animation phase, cubic modes,
     * circles and fill that MPAndroidChart's line renderer applies are not drawn.
     */
    private void drawLines(Canvas canvas, LineData lineData) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : lineData.getDataSets()) {
            Transformer trans = getTransformer(set.getAxisDependency());
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth());
            for (int j = 1; j < set.getEntryCount(); j++) {
                Entry a = set.getEntryForIndex(j - 1);
                Entry b = set.getEntryForIndex(j);
                float[] pts = new float[]{a.getX(), a.getY(), b.getX(), b.getY()};
                trans.pointValuesToPixel(pts);
                canvas.drawLine(pts[0], pts[1], pts[2], pts[3], mLinePaint);
            }
        }
    }

    private void drawScatter(Canvas canvas, ScatterData scatterData) {
        mLinePaint.setStyle(Paint.Style.FILL);
        for (IScatterDataSet set : scatterData.getDataSets()) {
            Transformer trans = getTransformer(set.getAxisDependency());
            mLinePaint.setColor(set.getColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] pts = new float[]{e.getX(), e.getY()};
                trans.pointValuesToPixel(pts);
                // Each point is drawn as a filled circle whatever scatter shape the set names,
                // whereas MPAndroidChart draws the set's shape.
                canvas.drawCircle(pts[0], pts[1], set.getScatterShapeSize() / 2f, mLinePaint);
            }
        }
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order == null || order.length <= 0) {
            return;
        }
        mDrawOrder = order;
    }

    @Override
    public BarData getBarData() { return mData == null ? null : mData.getBarData(); }
    public LineData getLineData() { return mData == null ? null : mData.getLineData(); }
    public ScatterData getScatterData() { return mData == null ? null : mData.getScatterData(); }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    @Override
    public boolean isDrawValueAboveBarEnabled() { return mDrawValueAboveBar; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    @Override
    public boolean isHighlightFullBarEnabled() { return mHighlightFullBarEnabled; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    @Override
    public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
}
