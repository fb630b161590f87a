/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

/** Chart with x and y axes: works out the axis ranges, lays values over the content area and picks the value under a tap. */
@SuppressWarnings("rawtypes")
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> implements BarLineScatterCandleBubbleDataProvider {
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground = false;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    protected Paint mGridBackgroundPaint;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mVisibleXRangeMinimum = 0f;
    private float mLowestVisibleX = 0f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        calculateOffsets();
    }

    /**
     * Unlike the library, which sets x to the bare data range and each y axis from its own data
     * sets, this pads x by 0.5 per side and floors y at 0. Both y axes get one shared range, e.g.
     * y 3 to 9 becomes 0 to 9.
     */
    protected void calcMinMax() {
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        mXAxis.calculate(xMin - 0.5f, xMax + 0.5f);
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        if (yMin > yMax) {
            yMin = 0f;
            yMax = 0f;
        }
        mAxisLeft.calculate(Math.min(0f, yMin), yMax);
        mAxisRight.calculate(Math.min(0f, yMin), yMax);
    }

    /**
     * The library measures the legend and axis labels; this uses fixed margins: three x-label text
     * sizes on the left and bottom, and 10 on the top and right.
     */
    @Override
    protected void calculateOffsets() {
        float label = mXAxis.getTextSize() * 3f;
        mViewPortHandler.restrainViewPort(getExtraLeftOffset() + label, getExtraTopOffset() + 10f,
                getExtraRightOffset() + 10f, getExtraBottomOffset() + label);
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        float xRange = Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum);
        mLeftAxisTransformer.prepareMatrixValuePx(mLowestVisibleX == 0f ? mXAxis.mAxisMinimum : mLowestVisibleX, xRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mLowestVisibleX == 0f ? mXAxis.mAxisMinimum : mLowestVisibleX, xRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /**
     * Unlike the library, no y axis, y grid lines or y labels are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        calcMinMax();
        prepareValuePxMatrix();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderGridLines(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        drawData(canvas);
        mXAxisRenderer.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    /** Draws the data; a chart with a renderer lets it draw, value texts and highlights included. */
    protected void drawData(Canvas canvas) {
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
            mRenderer.drawExtras(canvas);
            mRenderer.drawValues(canvas);
        }
    }

    /**
     * Unlike the library's touch listener, only a tap is handled, with no drag, pinch or
     * double-tap zoom. The pinch, double-tap and scale flags set below are stored but used nowhere
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(event);
            }
            if (mHighLightPerTapEnabled) {
                highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
            }
            if (mGestureListener != null) {
                mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
            performClick();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && mGestureListener != null) {
            mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The entry whose x is closest to the tapped x, over all highlightable data sets. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float xVal = (float) mLeftAxisTransformer.getValuesByTouchPoint(x, y).x;
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dist = Math.abs(e.getX() - xVal);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { mScaleYEnabled = enabled; }
    public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; }
    public void setVisibleXRangeMinimum(float minXRange) { mVisibleXRangeMinimum = minXRange; }

    /** Zooms about a point: the stand-in narrows the visible x range by the x scale. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        if (scaleX > 0f && mXAxis.mAxisRange > 0f) {
            mVisibleXRangeMaximum = Math.max(mVisibleXRangeMinimum, mXAxis.mAxisRange / scaleX);
        }
        invalidate();
    }

    public void resetZoom() {
        mVisibleXRangeMaximum = Float.MAX_VALUE;
        mLowestVisibleX = 0f;
        invalidate();
    }

    /**
     * A lowest visible x of exactly 0 counts as unset, so moving to 0 shows the chart from the
     * axis minimum; the library moves to 0 itself.
     */
    public void moveViewToX(float xValue) {
        mLowestVisibleX = xValue;
        invalidate();
    }

    @Override
    public float getLowestVisibleX() {
        return Math.max(mXAxis.mAxisMinimum, mLowestVisibleX == 0f ? mXAxis.mAxisMinimum : mLowestVisibleX);
    }

    @Override
    public float getHighestVisibleX() {
        return Math.min(mXAxis.mAxisMaximum, getLowestVisibleX() + Math.min(mXAxis.mAxisRange, mVisibleXRangeMaximum));
    }

    public float getVisibleXRange() {
        return Math.abs(getHighestVisibleX() - getLowestVisibleX());
    }

    @Override
    public float getYChartMin() { return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum); }

    @Override
    public float getYChartMax() { return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum); }
}
