/*
 * Custom View that draws a time grid scrolling sideways, with one labelled column per second
 * across 150 seconds. It also draws fixed row labels on the right, a white position marker and
 * amplitude bars read from an OnViewDataListener. While running, each onDraw moves the picture by
 * the wall-clock time since the previous frame. The marker first slides right to two thirds of the
 * width, then the grid scrolls left until its end, and finally the marker moves to the last
 * column. At that point onFinished is called. start resets and resumes, pause freezes movement,
 * and notifyDataChanged requests a redraw only while running.
 */
package com.jalbebex.audiorecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obbetia.carecam.R;
import com.util.CommonUtils;

public class AudioRecordView extends View {

    /**
     * getData is read with sample indices counting back from getSize() - 1; onTimeChanged receives
     * elapsed milliseconds, clamped to the 150000 ms timeline.
     */
    public interface OnViewDataListener {
        double getData(int i);
        int getSize();                   // Get size of data
        void onTimeChanged(long currentTimePlay);
        void onFinished();
    }

    private Context mContext;

    // header y
    public String[] Y_AXIS = {"0", "-1", "-2", "-3", "-5", "-7", "-10", "-10", "-7", "-5", "-3", "-2", "-1", "0"};
    /**
     * Replaced in init by circleRadius + 10 so the lower marker circle fits above the bottom edge.
     */
    private float paddingBottom = 15;
    private int rowHeaderHeight = 60;
    private Paint rowHeaderTextPaint;
    private Paint rowHeaderBackgroundPaint;
    private Paint rowDividerPaint;
    private Paint columnSeparatePaint;
    private Paint rowSeparatePaint;
    private Paint barPaint;
    private Paint timeMakerPaint;
    private float rowHeaderTextHeight;
    private float columnHeaderTextHeight;
    private float columnHeaderTextWidth;
    /**
     * Recomputed by drawColumnLine on each frame, then used by the row lines, row labels and
     * dividers drawn after it.
     */
    private float heightPerRow = 40;

    // header x
    private Paint columnHeaderTextPaint;
    private float widthPerColumn = 40;
    private float lineWidth;

    // middle
    private float barWidth;
    private float barGap;
    private float circleRadius = 20;

    private OnViewDataListener onViewDataListener;
    /**
     * One grid column per second, so 150 columns and a timeline of 150000 ms.
     */
    private int timeLine = 150;                     // time line was measured by seconds
    private int timeLineMilis = timeLine * 1000;    // time line was measured by milisecond

    private boolean isRunning;
    /**
     * x of the marker; it grows until it reaches timeMarkerPosition.
     */
    private float currentMarkerPosition;
    /**
     * x where the marker stops and the grid starts scrolling; 0 means "not yet set" and onDraw
     * then sets it to two thirds of the width.
     */
    private float timeMarkerPosition;
    /**
     * Horizontal grid offset; it is 0 or negative and is added to every column x.
     */
    private float currentMovePosition;
    /**
     * Pixels moved per millisecond, set in init.
     */
    private float unitMove;
    /**
     * Negative pixel step computed at the end of the previous frame and applied in the next one.
     */
    private float nextTranslation = 0f;
    private long currentTime;
    private long lastTime;

    /**
     * Sizes without state bits, stored by onMeasure and used by all drawing.
     */
    private int width = 0;
    private int height = 0;

    // shadow current move position
    private Drawable shadowDrawable;

    private void init(Context context) {

        // Reads mContext, which each constructor sets before calling init; both values are
        // replaced at the end of init.
        barWidth = CommonUtils.getPixel(1, mContext);
        barGap = CommonUtils.getPixel(1.5f, mContext);

        // Column header text paint
        int textSize = CommonUtils.convertSpToPixels(12.0f, context);
        columnHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnHeaderTextPaint.setColor(Color.parseColor("#bab8cb"));
        columnHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        columnHeaderTextPaint.setTextSize(textSize);
        Rect rc = new Rect();
        // The height of a sample time label centres the time labels vertically in drawRowHeader.
        columnHeaderTextPaint.getTextBounds("00:01", 0, 5, rc);
        rowHeaderTextHeight = rc.height();


        // Row header text paint
        textSize = CommonUtils.convertSpToPixels(12.0f, context);
        circleRadius = CommonUtils.getPixel(5, context);
        paddingBottom = circleRadius + 10;
        rowHeaderHeight = (int) CommonUtils.getPixel(26, context);
        lineWidth = CommonUtils.getPixel(1, context);
        rowHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rowHeaderTextPaint.setColor(Color.parseColor("#bab8cb"));
        rowHeaderTextPaint.setTextAlign(Paint.Align.RIGHT);
        rowHeaderTextPaint.setTextSize(textSize);
        // "-10" is the widest row label, so its bounds set the placement used by drawColumnHeader.
        String maxData = "-10";
        rowHeaderTextPaint.getTextBounds(maxData, 0, maxData.length(), rc);
        columnHeaderTextHeight = rc.height();
        columnHeaderTextWidth = rc.width();


        widthPerColumn = CommonUtils.getPixel(55, context);
        rowHeaderBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rowHeaderBackgroundPaint.setColor(getResources().getColor(R.color.viewfinder_marine_bg, mContext.getTheme()));
        } else {
            rowHeaderBackgroundPaint.setColor(getResources().getColor(R.color.viewfinder_marine_bg));
        }

        rowDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rowDividerPaint.setColor(getResources().getColor(R.color.white, mContext.getTheme()));
        } else {
            rowDividerPaint.setColor(getResources().getColor(R.color.white));
        }
        rowDividerPaint.setStrokeWidth(lineWidth);

        columnSeparatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnSeparatePaint.setColor(context.getResources().getColor(R.color.viewfinder_primary_bg));

        rowSeparatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rowSeparatePaint.setColor(context.getResources().getColor(R.color.viewfinder_primary_bg));

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.parseColor("#eeeeee"));
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(barWidth);

        timeMakerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeMakerPaint.setColor(Color.WHITE);
        timeMakerPaint.setStyle(Paint.Style.FILL);
        timeMakerPaint.setStrokeWidth(3);

        // current move position
        shadowDrawable = context.getResources().getDrawable(R.drawable.audio_recored_shadow);
        shadowDrawable.setAlpha(99);

        // Unit move per millisecond
        unitMove = (widthPerColumn + lineWidth) / 1000.0f;

        // recalculate bar's size;
        double bw = (widthPerColumn + lineWidth) * timeLine;
        // (step × 150) / 150000 × 40 is the distance moved in 40 ms. A 56 px step gives 2.24 px,
        // split into a 1.12 px gap and a 1.12 px bar.
        bw = bw / timeLineMilis;
        bw *= 40;

        barGap = (float) (bw / 2);
        barWidth = ((float) bw) - barGap;
    }


    /**
     * Fills the header band and writes label i+1 centred in column i, shifted by the grid offset
     * and half the circle radius like the column lines.
     */
    private void drawRowHeader(Canvas canvas) {

        // clear
        canvas.drawRect(0, 0, width, rowHeaderHeight, rowHeaderBackgroundPaint);

        float offsetY = rowHeaderHeight / 2 + rowHeaderTextHeight / 2.0f;
        // draw row column
        for (int i = 0; i < timeLine; i++) {
            float offsetX = (widthPerColumn + lineWidth) * i + widthPerColumn / 2.0f + currentMovePosition + circleRadius / 2.0f;
            // Skips labels more than one column width outside the view.
            if (offsetX < -widthPerColumn || offsetX > width + widthPerColumn) continue;
            canvas.drawText(CommonUtils.getTime(i + 1), offsetX, offsetY, columnHeaderTextPaint);
        }
    }

    private void drawRowLine(Canvas canvas) {
        // draw row line;
        for (int i = 0; i <= Y_AXIS.length; i++) {
            float offsetY = (float) rowHeaderHeight + heightPerRow * i;
            if (i == Y_AXIS.length / 2) {
                rowSeparatePaint.setStrokeWidth(lineWidth * 2);
            } else {
                rowSeparatePaint.setStrokeWidth(lineWidth);
            }
            canvas.drawLine(0, offsetY, width, offsetY, rowSeparatePaint);
        }
    }

    private void drawColumnLine(Canvas canvas) {

        // draw line
        heightPerRow = (float) (height - rowHeaderHeight - paddingBottom) / (Y_AXIS.length);
        columnSeparatePaint.setStrokeWidth(lineWidth);
        float sY = (float) rowHeaderHeight;
        float eY = (float) rowHeaderHeight + heightPerRow * Y_AXIS.length;
        // Uses <= so 151 lines bound the 150 columns; lines well off-screen are skipped.
        for (int i = 0; i <= timeLine; i++) {
            float sX = (widthPerColumn + lineWidth) * i + currentMovePosition + circleRadius / 2.0f;
            if (sX < -widthPerColumn || sX > width + widthPerColumn) continue;
            canvas.drawLine(sX, sY, sX, eY, columnSeparatePaint);
        }
    }

    /**
     * The row labels do not scroll. Each one is right-aligned so it sits centred on the last
     * column width at the right edge, one per row centre.
     */
    private void drawColumnHeader(Canvas canvas) {
        float offsetX = (float) width - widthPerColumn / 2.0f + columnHeaderTextWidth / 2.0f;
        float offsetY = (float) rowHeaderHeight + heightPerRow / 2 + columnHeaderTextHeight / 2.0f;
        String yaxis;
        for (int i = 0; i < Y_AXIS.length; i++) {
            yaxis = Y_AXIS[i];
            canvas.drawText(yaxis, offsetX, offsetY + heightPerRow * i, rowHeaderTextPaint);
        }
    }

    /**
     * drawColumnLine must run before the row labels, row lines and dividers, because it sets
     * heightPerRow for them.
     */
    private void drawTimeTable(Canvas canvas) {

        // draw row header
        drawRowHeader(canvas);

        // draw column line
        drawColumnLine(canvas);

        // draw column header
        drawColumnHeader(canvas);

        // draw row line
        drawRowLine(canvas);

        // draw header dividers
        canvas.drawLine(0, rowHeaderHeight, width, rowHeaderHeight, rowDividerPaint);
        canvas.drawLine(0, rowHeaderHeight + heightPerRow * Y_AXIS.length, width,
                rowHeaderHeight + heightPerRow * Y_AXIS.length, rowDividerPaint);
    }

    private void drawTimeMaker(Canvas canvas) {

        // draw current marker
        float startX = (float) currentMarkerPosition + circleRadius / 2.0f;
        float startY = (float) rowHeaderHeight;
        float endY = (float) height - paddingBottom;

        // draw shadow
        shadowDrawable.setBounds(0, (int) startY, (int) startX, (int) endY);
        shadowDrawable.draw(canvas);

        // draw line
        canvas.drawLine(startX, startY, startX, endY, timeMakerPaint);

        // draw horizontal marker
        canvas.drawLine(0, rowHeaderHeight + (float) (height - rowHeaderHeight - paddingBottom) / 2.0f, startX, rowHeaderHeight + (float) (height - rowHeaderHeight - paddingBottom) / 2.0f, barPaint);

        // Circles cap the top and bottom ends of the marker line.
        canvas.drawCircle(startX, startY, circleRadius, timeMakerPaint);
        canvas.drawCircle(startX, endY, circleRadius, timeMakerPaint);
    }

    /**
     * Zeroing timeMarkerPosition makes the next onDraw recompute the stop point; isRunning and
     * lastTime are left unchanged.
     */
    private void reset() {
        currentMovePosition = 0;
        currentMarkerPosition = timeMarkerPosition = 0;
        nextTranslation = 0;
        currentTime = 0;
    }

    private double addBar(double para) {
        // half is half the plot height; the bar is |value| / 10 × 30% of half, so with half 200 a
        // value of -5 gives 30 px.
        double half = (float) (height - rowHeaderHeight - paddingBottom) / 2.0f;
        double barHeight = Math.abs(para) / 10.0f * (half * 0.3);
        // A height above half is cut to 2% of half. With half 200 that happens when |value| passes
        // about 33.3, and the bar becomes 4 px.
        if (barHeight > half) barHeight = half * (0.02);
        // The floor is 1% of half, so silent samples still show a 2 px bar at half 200.
        if (barHeight < half * 0.01) barHeight = half * (0.01);
        return barHeight;
    }


    /**
     * Walks left from the marker, newest sample first, one bar per barWidth + barGap step until x
     * drops below 0.
     */
    private void drawBars(Canvas canvas) {
        // draw bars | |
        float startX = currentMarkerPosition;
        float centerY;
        // The midpoint between the header bottom and height - paddingBottom, where the thick
        // middle line lies.
        centerY = (float) (height + rowHeaderHeight - paddingBottom) / 2.0f;
        if (onViewDataListener != null) {
            // The index is not bounded below, so getData is also called with negative indices once
            // samples run out before the left edge, including -1 when getSize() is 0.
            int counter = onViewDataListener.getSize() - 1;
            while (startX >= 0) {
                double barHeight = addBar(onViewDataListener.getData(counter));
                canvas.drawLine(startX, (float) (centerY + barHeight), startX, (float) (centerY - barHeight), barPaint);
                counter--;
                startX -= barWidth + barGap;
            }
        }
    }

    public AudioRecordView(Context context) {
        super(context);
        // Stored before init, which reads it.
        mContext = context;
        init(context);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    // Get delay time for drawing for next time
    private float getTranslation() {

        // Delay since lastTime
        long timeNow = System.currentTimeMillis();
        // Elapsed time since the previous frame or since resume; 100 ms at 0.056 px/ms returns a
        // step of -5.6 px.
        long timeDelay = timeNow - lastTime;
        lastTime = timeNow;

        // Add time delay to current time
        currentTime += timeDelay;

        // Translation or delay
        return -unitMove * timeDelay;
    }

    public void clear() {
        // Only the positions and time are cleared; a running view keeps running. postInvalidate
        // allows calls from any thread.
        reset();
        postInvalidate();
    }

    public void notifyDataChanged() {
        // Redraws, and with them movement and time reports, happen only while running.
        if (!isRunning) return;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Callee for time changed
        if (isRunning && onViewDataListener != null) {
            // Clamped so the reported time never exceeds 150000 ms.
            if (currentTime > timeLineMilis) currentTime = timeLineMilis;
            onViewDataListener.onTimeChanged(currentTime);
        }

        // Max scroll width
        float scrollRangeWidth = (widthPerColumn + lineWidth) * (timeLine + 1) - width;

        // draw table elements
        if (timeMarkerPosition == 0) {
            // Integer division, so a 900 px width gives 600.
            timeMarkerPosition = width * 2 / 3;
        }
        // Subtracting the negative step moves the marker right. Once it passes its stop point it
        // is pinned there and the grid scrolls instead. At the scroll end the grid is pinned at
        // -scrollRangeWidth and the stop point moves to the last column, so the marker walks on
        // again.
        if (currentMarkerPosition < timeMarkerPosition) {
            currentMarkerPosition -= isRunning ? nextTranslation : 0;
        } else {
            currentMarkerPosition = timeMarkerPosition;
            if (Math.abs(currentMovePosition) < Math.abs(scrollRangeWidth)) {
                currentMovePosition += isRunning ? nextTranslation : 0;
            } else {
                currentMovePosition = -scrollRangeWidth;
                timeMarkerPosition = width - widthPerColumn;
            }
        }

        // Draw time table
        drawTimeTable(canvas);

        // Draw time marker
        drawTimeMaker(canvas);

        // Draw bars
        drawBars(canvas);



        // Calculate next translation
        nextTranslation = isRunning ? getTranslation() : 0f;

        // Check state running
        if ((timeMarkerPosition == currentMarkerPosition &&
                Math.abs(scrollRangeWidth) == Math.abs(currentMovePosition)
                && isRunning)
                ) {
            // Reached once the marker is pinned at the final stop point and the grid is pinned at
            // its end; full time is reported and onFinished runs once, since isRunning is cleared.
            isRunning = false;
            if (onViewDataListener != null) {
                onViewDataListener.onTimeChanged(timeLineMilis);
                onViewDataListener.onFinished();
            }
        }
    }

    /**
     * Width is the padded minimum resolved against its spec. The requested height equals that
     * width plus vertical padding, so the view is square unless the height spec overrides it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Try for a width based on
        // ours minimum
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int h = resolveSizeAndState(MeasureSpec.getSize(w) + getPaddingBottom() + getPaddingTop(), heightMeasureSpec, 0);
        width = w & MEASURED_SIZE_MASK;
        height = h & MEASURED_SIZE_MASK;
        setMeasuredDimension(w, h);
    }

    public void pause() {
        // Later draws keep positions fixed and stop reporting time.
        isRunning = false;
    }

    public void resume() {
        // Restarting the clock keeps the paused interval out of the first step after resuming.
        lastTime = System.currentTimeMillis();
        isRunning = true;
    }

    public void setOnViewDataListener(OnViewDataListener onViewDataListener) {
        this.onViewDataListener = onViewDataListener;
    }

    /**
     * After reset currentTime is 0, so listeners get onTimeChanged(0) first. Redraws still depend
     * on postInvalidate calls such as notifyDataChanged.
     */
    public void start() {
        reset();
        if (onViewDataListener != null) {
            if (currentTime > timeLineMilis) currentTime = timeLineMilis;
            onViewDataListener.onTimeChanged(currentTime);
        }
        resume();
    }
}
