/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The drawing area of a chart and its scale limits. */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;
    private float mMinScaleY = 1f;
    private float mMaxScaleY = Float.MAX_VALUE;
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        // Resizing resets every content offset to zero, whereas MPAndroidChart keeps the current
        // offsets and only moves the right and bottom edges to the new size.
        restrainViewPort(0, 0, 0, 0);
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() { return mContentRect; }
    public MPPointF getContentCenter() { return MPPointF.getInstance(mContentRect.centerX(), mContentRect.centerY()); }
    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentTop() { return mContentRect.top; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }

    public void setMinimumScaleY(float yScale) { mMinScaleY = Math.max(1f, yScale); mScaleY = Math.max(mScaleY, mMinScaleY); }
    public void setMaximumScaleY(float yScale) { mMaxScaleY = yScale == 0f ? Float.MAX_VALUE : yScale; mScaleY = Math.min(mScaleY, mMaxScaleY); }

    void setScale(float scaleX, float scaleY) {
        mScaleX = Math.max(mMinScaleX, Math.min(mMaxScaleX, scaleX));
        mScaleY = Math.max(mMinScaleY, Math.min(mMaxScaleY, scaleY));
    }
}
