/*
 * Turns horizontal drags into a value within an integer range at one decimal, and draws tenth
 * marks around a fixed centre line. A touch down records an anchor: the finger's x and the value
 * at that moment. Each move recomputes the value from that anchor and reports it as intermediate.
 * Lifting or cancelling reports it as final. selectValue sets the value from code and, while no
 * listener is set, holds its report until setValuePickerListener runs; every assignment of the
 * value goes through clamp.
 */
package com.jalbebex.norlera.rulerpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A horizontal ruler for picking a measurement in tenths of its unit: dragging moves the ruler
 * under the centre mark; the value under the mark is reported while dragging and when released.
 */
public class RulerValuePicker extends View {
    public enum RulerType { CM, INCH, KG, LB, ML, OZ }

    /** Pixels between two tenth marks. */
    private static final float STEP_PX = 12f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RulerType mRulerType = RulerType.CM;
    private int mMinValue = 0;
    private int mMaxValue = 100;
    private float mValue = 0f;
    /**
     * Drag anchor: moves are measured from this x and value, not from the previous move, so the
     * rounding in clamp does not build up over many move events.
     */
    private float mDownX;
    private float mDownValue;
    private RulerValuePickerListener mListener;
    /** A value selected while no listener was set, reported to the next one set. */
    private boolean mUnreported;

    public RulerValuePicker(Context context) {
        super(context);
    }

    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulerValuePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRulerType(RulerType rulerType) {
        mRulerType = rulerType;
        invalidate();
    }

    public RulerType getRulerType() {
        return mRulerType;
    }

    /**
     * Re-clamps the current value into the new range without telling the listener, e.g. 120.0
     * becomes 100.0 when the range is set to 0..100.
     */
    public void setMinMaxValue(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        mValue = clamp(mValue);
        invalidate();
    }

    public void setValuePickerListener(RulerValuePickerListener listener) {
        mListener = listener;
        // Delivers at most one pending selectValue report, then clears the flag so a later
        // listener does not get it again.
        if (mListener != null && mUnreported) {
            mUnreported = false;
            mListener.onValueChange(mValue);
        }
    }

    /**
     * Moves the ruler to value (kept within the range, to one decimal) and reports it, or, with no
     * listener yet, to the listener set next.
     */
    public void selectValue(double value) {
        mValue = clamp((float) value);
        invalidate();
        // With a listener present any pending report is dropped, since the listener is about to
        // receive the newer value.
        mUnreported = mListener == null;
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    public float getCurrentValue() {
        return mValue;
    }

    private float clamp(float value) {
        // Limits the value to the range, then rounds to tenths: 12.345 gives round(123.45) = 123,
        // then 12.3.
        float v = Math.max(mMinValue, Math.min(mMaxValue, value));
        return Math.round(v * 10f) / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = mValue;
                // Stops a scrolling parent from taking over the horizontal drag; returning true
                // makes this view receive the following move and up events.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises the value: a finger 120 px left of the down point is 120 /
                // 12 = 10 tenths, so 5.0 becomes 6.0.
                mValue = clamp(mDownValue + (mDownX - event.getX()) / STEP_PX / 10f);
                invalidate();
                if (mListener != null) {
                    mListener.onIntermediateValueChange(mValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets accessibility services see the release as a click before the final value is
                // reported.
                performClick();
                if (mListener != null) {
                    mListener.onValueChange(mValue);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        float height = getHeight();
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2f);
        // Tenths visible on each half of the view: with width 480 the centre is 240 px, 240 / 12 =
        // 20 tenths, so at 5.0 tenths 30..70 are drawn, cut to the range's tenths.
        int first = (int) Math.floor(mValue * 10 - centre / STEP_PX);
        int last = (int) Math.ceil(mValue * 10 + centre / STEP_PX);
        for (int tenth = Math.max(first, mMinValue * 10); tenth <= Math.min(last, mMaxValue * 10); tenth++) {
            // The tenth equal to the value lands exactly on the centre; every other tenth shifts
            // 12 px per tenth of distance.
            float x = centre + (tenth - mValue * 10) * STEP_PX;
            // Whole units get the tallest mark and a label, halves a middle mark, other tenths the
            // shortest.
            float mark = tenth % 10 == 0 ? height / 2f : tenth % 5 == 0 ? height / 3f : height / 5f;
            canvas.drawLine(x, 0, x, mark, mPaint);
            if (tenth % 10 == 0) {
                mPaint.setTextSize(height / 6f);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(tenth / 10), x, height * 0.8f, mPaint);
            }
        }
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(4f);
        canvas.drawLine(centre, 0, centre, height * 0.6f, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // labelled in the unit the value is in: an LB ruler counts ounces (the growth form's weight)
        String unit = mRulerType == RulerType.LB ? "oz" : mRulerType.name().toLowerCase(Locale.US);
        canvas.drawText(String.format(Locale.US, "%.1f %s", mValue, unit), 4f, height / 6f, mPaint);
    }
}
