/*
 * A custom Android view that draws a rectangular zone with eight round handles (four corners, four
 * edge midpoints) and lets the user drag it, resize it by a handle, or pinch-scale it, while
 * keeping it inside the screen size given to init. init must run before the view draws or handles
 * touches, because it creates the paint, the scale detector and the points that every other method
 * reads. onTouchEvent chooses MOVE or RESIZE on the first qualifying move and keeps that mode.
 * MOVE recentres through calculatePoints, RESIZE rebuilds the corners in calculateResize, and
 * pinches reach calculatePoints through ScaleListener. The point set and
 * mCurrentWidth/mCurrentHeight are the state all these paths share, and getStartEndCoords reports
 * it.
 */
package com.jalbebex.ui.zoning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.obbetia.carecam.R;

public class ZoneView extends View {

    private static final String TAG = ZoneView.class.getSimpleName();
    /**
     * Running pinch factor, kept between 0.1 and MAX_SCALE and always applied to the initial
     * mWidth/mHeight, not to the current size.
     */
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;
    public Paint paint;
    /**
     * Top-left corner of the zone; calculatePoints and calculateResize both overwrite it.
     */
    public int x;
    public int y;

    /**
     * Last move position; while both are zero, calculatePoints keeps x/y instead of centring on
     * the touch.
     */
    public int newX;
    public int newY;
    /**
     * Size from init after the minimum clamp; pinch scaling is measured against it.
     */
    public int mWidth;
    public int mHeight;
    private int mMinWidth;
    private int mMinHeight;
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Size the zone currently has; moves pass it back into calculatePoints and resizes start from
     * it.
     */
    public int mCurrentWidth;
    public int mCurrentHeight;
    public int mRadius;
    private Context mContext;

    private static final int MAX_SCALE = 5;

    /**
     * p1 top-left, p2 top-right, p3 bottom-left, p4 bottom-right; each two-digit point is the
     * midpoint of the edge between the two corners its digits name.
     */
    public Point p1, p2, p3, p4, p12, p13, p24, p34;

    public enum TouchState {
        NONE,
        MOVE,
        RESIZE
    }

    /**
     * Starts null, so moves are ignored until an ACTION_DOWN sets it to NONE.
     */
    private TouchState mTouchState;

    public ZoneView(Context context) {
        super(context);
        mContext = context;
    }

    public ZoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ZoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Sizes below the dimension minimums are raised before the points are built; newX/newY are
     * zeroed so the first layout uses origX/origY rather than centring on a touch.
     */
    public void init(int origX, int oringY, int width, int height, int screenWidth, int screenHeight) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.x = origX;
        this.y = oringY;
        this.mWidth = width;
        this.mHeight = height;
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;

        newX = 0;
        newY = 0;
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());

        mMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.zone_min_width);
        mMinHeight = mContext.getResources().getDimensionPixelSize(R.dimen.zone_min_height);


        mRadius = mContext.getResources().getDimensionPixelSize(R.dimen.zone_radius);

        if (mWidth < mMinWidth) {
            mWidth = mMinWidth;
        }
        if (mHeight < mMinHeight) {
            mHeight = mMinHeight;
        }
        calculatePoints(mWidth, mHeight);
    }

    /**
     * Places a width x height rectangle centred on the last touch if there is one, then shifts it
     * to fit the screen; e.g. screen 1000x800, size 300x200, touch (950,100) gives x=800, y=0,
     * endX=1100, which shifts to x=700, endX=1000.
     */
    private void calculatePoints(int width, int height) {
        int offsetX;
        // A touch exactly on row 0 or column 0 counts as no touch, so the zone is not recentred
        // then.
        if (newX != 0 && newY != 0) {
            // center the zone on the touch position
            x = newX - width / 2;
            y = newY - height / 2;
        }
        // Pinch can ask for less than the minimum size; the offsets raise it back.
        offsetX = width < mMinWidth ? mMinWidth : width;
        int offsetY = height < mMinHeight ? mMinHeight : height;
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        int endX = x + offsetX;
        int endY = y + offsetY;
        // Overflow is removed by moving the start back, which keeps the size; only when the size
        // itself exceeds the screen does x stop at 0 while endX still becomes the screen width.
        if (endX > mScreenWidth) {
            int diff = endX - mScreenWidth;
            x = x - diff;
            if (x < 0) {
                x = 0;
            }
            endX = endX - diff;

        }

        if (endY > mScreenHeight) {
            int diff = endY - mScreenHeight;
            y = y - diff;
            if (y < 0) {
                y = 0;
            }
            endY = endY - diff;
        }

        p1 = new Point(x, y);
        p2 = new Point(endX, y);
        p3 = new Point(x, endY);
        p4 = new Point(endX, endY);
        p12 = new Point((p1.x + p2.x) / 2, p1.y);
        p13 = new Point(p1.x, (p1.y + p3.y) / 2);
        p24 = new Point(p2.x, (p2.y + p4.y) / 2);
        p34 = new Point((p3.x + p4.x) / 2, p3.y);

        // Stores the requested size, not endX - x.
        mCurrentWidth = offsetX;
        mCurrentHeight = offsetY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8);
        paint.setColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_zone, null));

        // The outline is stroked; the handles are then filled and stroked, all with the 8 px width
        // and zone colour set above.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(p1.x, p1.y, p4.x, p4.y, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.drawCircle(p1.x, p1.y, mRadius, paint);
        canvas.drawCircle(p2.x, p2.y, mRadius, paint);
        canvas.drawCircle(p3.x, p3.y, mRadius, paint);
        canvas.drawCircle(p4.x, p4.y, mRadius, paint);
        canvas.drawCircle(p12.x, p12.y, mRadius, paint);
        canvas.drawCircle(p13.x, p13.y, mRadius, paint);
        canvas.drawCircle(p24.x, p24.y, mRadius, paint);
        canvas.drawCircle(p34.x, p34.y, mRadius, paint);

    }

    /**
     * Accepts touches up to 50 px outside the rectangle on every side; only p1, p2 and p3 are
     * needed to find the bounds.
     */
    public boolean isValidTouch(int x, int y) {
        return x >= p1.x - 50 && x <= p2.x + 50 && y >= p1.y - 50 && y <= p3.y + 50;
    }

    private long mLastTouchTime;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float currX = ev.getX();
        float currY = ev.getY();
        int pointerCount = ev.getPointerCount();
        // Every event goes to the scale detector before the switch, so a pinch is seen no matter
        // which branch runs.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE: {
                int touchX = (int) currX;
                int touchY = (int) currY;
                if (isValidTouch(touchX, touchY)) {

                    newX = touchX;
                    newY = touchY;
                    Point pt = getBoundaryPoint(touchX, touchY);
                    // The mode is chosen once, on a single-pointer move: the centre box is tested
                    // before the handles, so when they overlap on a small zone, dragging wins.
                    if (mTouchState == TouchState.NONE) {
                        if (pointerCount == 1) {
                            if (isCenterTouch(newX, newY)) {
                                calculatePoints(mCurrentWidth, mCurrentHeight);
                                invalidate();
                                mTouchState = TouchState.MOVE;
                            } else if (pt != null) {
                                calculateResize(pt);
                                invalidate();
                                mTouchState = TouchState.RESIZE;
                            }
                        }
                    } else {
                        // Once a mode is set, the pointer count is no longer checked.
                        if (mTouchState == TouchState.MOVE) {
                            calculatePoints(mCurrentWidth, mCurrentHeight);
                            invalidate();
                        } else if (mTouchState == TouchState.RESIZE && pt != null) {
                            calculateResize(pt);
                            invalidate();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // a new gesture resets the state unless it follows quickly on the last touch
                long currTime = System.currentTimeMillis();
                if (currTime - mLastTouchTime > 500) {
                    mTouchState = TouchState.NONE;
                }
                mLastTouchTime = currTime;
                // a finger on the zone drags it: the page around it must not scroll instead
                if (isValidTouch((int) currX, (int) currY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * True inside a 100x100 box around the zone centre; e.g. zone (100,100)-(400,300) has centre
     * (250,200), so x 200..300 and y 150..250 qualify.
     */
    private boolean isCenterTouch(int x, int y) {
        int centerV = (p1.y + p3.y) / 2;
        int centerH = (p1.x + p2.x) / 2;
        if (x >= centerH - 50 && x <= centerH + 50) {
            if (y >= centerV - 50 && y <= centerV + 50) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the grabbed handle to the finger at newX/newY: the new size is the stored size plus or
     * minus how far the finger passed the handle, and the opposite side stays put; x and y are set
     * before any check, but the early returns leave the points untouched.
     */
    private void calculateResize(Point pt) {
        x = newX;
        y = newY;
        int width = 0;
        int height = 0;
        // A finger off the screen area does not resize the zone.
        if (newX < 0 || newY < 0 || newX > mScreenWidth || newY > mScreenHeight) {
            return;
        }

        // E.g. p1=(100,100), size 300x200, finger (80,90): width 320, height 210, so p1 becomes
        // (80,90) and p4 stays at (400,300).
        if (pt.equals(p1)) {
            if (x <= pt.x) {
                width = mCurrentWidth + (pt.x - x);
            } else {
                width = mCurrentWidth - (x - pt.x);
                // Shrinking below the minimum cancels this step instead of clamping, so the zone
                // stops at its last valid size.
                if (width < mMinWidth) {
                    return;
                }
            }
            if (y <= pt.y) {
                height = mCurrentHeight + (pt.y - y);
            } else {
                height = mCurrentHeight - (y - pt.y);
                if (height < mMinHeight) {
                    return;
                }
            }
            // The far edge is clipped to the screen by trimming the size, not by moving the
            // grabbed corner.
            int endX = x + width;
            if (endX > mScreenWidth) {
                width = width - (endX - mScreenWidth);
            }
            int endY = y + height;
            if (endY > mScreenHeight) {
                height = height - (endY - mScreenHeight);
            }
            p1 = new Point(x, y);
            p2 = new Point(x + width, y);
            p3 = new Point(x, y + height);
            p4 = new Point(x + width, y + height);

        } else if (pt.equals(p2)) {
            if (x >= pt.x) {
                width = mCurrentWidth + (x - pt.x);
            } else {
                width = mCurrentWidth - (pt.x - x);
                if (width < mMinWidth) {
                    return;
                }
            }
            if (y <= pt.y) {
                height = mCurrentHeight + (pt.y - y);
            } else {
                height = mCurrentHeight - (y - pt.y);
                if (height < mMinHeight) {
                    return;
                }
            }
            int startX = x - width;
            if (startX < 0) {
                width = width - (0 - startX);
            }
            int endY = y + height;
            if (endY > mScreenHeight) {
                height = height - (endY - mScreenHeight);
            }
            p2 = new Point(x, y);
            p1 = new Point(x - width, y);
            p4 = new Point(x, y + height);
            p3 = new Point(x - width, y + height);

        } else if (pt.equals(p3)) {
            if (x >= pt.x) {
                width = mCurrentWidth - (x - pt.x);
                if (width < mMinWidth) {
                    return;
                }
            } else {
                width = mCurrentWidth + (pt.x - x);
            }
            if (y < pt.y) {
                height = mCurrentHeight - (pt.y - y);
                if (height < mMinHeight) {
                    return;
                }
            } else {
                height = mCurrentHeight + (y - pt.y);
            }
            int endX = x + width;
            if (endX > mScreenWidth) {
                width = width - (endX - mScreenWidth);
            }
            int startY = y - height;
            if (startY < 0) {
                height = height - (0 - startY);
            }
            p3 = new Point(x, y);
            p1 = new Point(x, y - height);
            p4 = new Point(x + width, y);
            p2 = new Point(x + width, y - height);
        } else if (pt.equals(p4)) {
            if (x >= pt.x) {
                width = mCurrentWidth + (x - pt.x);
            } else {
                width = mCurrentWidth - (pt.x - x);
                if (width < mMinWidth) {
                    return;
                }
            }
            if (y >= pt.y) {
                height = mCurrentHeight + (y - pt.y);
            } else {
                height = mCurrentHeight - (pt.y - y);
                if (height < mMinHeight) {
                    return;
                }
            }
            int startX = x - width;
            if (startX < 0) {
                width = width - (0 - startX);
            }
            int startY = y - height;
            if (startY < 0) {
                height = height - (0 - startY);
            }
            p4 = new Point(x, y);
            p3 = new Point(x - width, y);
            p2 = new Point(x, y - height);
            p1 = new Point(x - width, y - height);
        } else if (pt.equals(p12)) {
            width = mCurrentWidth;
            if (y <= pt.y) {
                height = mCurrentHeight + (pt.y - y);
            } else {
                height = mCurrentHeight - (y - pt.y);
                if (height < mMinHeight) {
                    return;
                }
            }
            p1 = new Point(p1.x, y);
            p2 = new Point(p2.x, y);
        } else if (pt.equals(p13)) {
            // The left handle keeps the height and moves the left column to the finger.
            height = mCurrentHeight;
            if (x <= pt.x) {
                width = mCurrentWidth + (pt.x - x);
            } else {
                width = mCurrentWidth - (x - pt.x);
                if (width < mMinWidth) {
                    return;
                }
            }
            p1 = new Point(x, p1.y);
            p3 = new Point(x, p3.y);
        } else if (pt.equals(p24)) {
            // The right handle moves the right column; a finger left of it shrinks the width.
            height = mCurrentHeight;
            if (x > pt.x) {
                width = mCurrentWidth + (x - pt.x);
            } else {
                width = mCurrentWidth - (pt.x - x);
                if (width < mMinWidth) {
                    return;
                }
            }
            p2 = new Point(x, p2.y);
            p4 = new Point(x, p4.y);
        } else if (pt.equals(p34)) {
            // The bottom handle moves the bottom row; a finger above it shrinks the height.
            width = mCurrentWidth;
            if (y > pt.y) {
                height = mCurrentHeight + (y - pt.y);
            } else {
                height = mCurrentHeight - (pt.y - y);
                if (height < mMinHeight) {
                    return;
                }
            }
            p3 = new Point(p3.x, y);
            p4 = new Point(p4.x, y);
        }

        // If pt matched no handle, both are still zero and the stored size is kept.
        if (width != 0 && height != 0) {
            mCurrentWidth = width;
            mCurrentHeight = height;
        }

        // The midpoints are rebuilt from the new corners so the handles and hit tests follow the
        // resize.
        p12 = new Point((p1.x + p2.x) / 2, p1.y);
        p13 = new Point(p1.x, (p1.y + p3.y) / 2);
        p24 = new Point(p2.x, (p2.y + p4.y) / 2);
        p34 = new Point((p3.x + p4.x) / 2, p3.y);
    }

    /**
     * Returns the first handle whose hit box holds the touch, corners before midpoints; each box
     * reaches mRadius+50 left and up and mRadius+100 right and down, e.g. mRadius 20 at
     * p1=(100,100) covers x and y from 30 to 220.
     */
    private Point getBoundaryPoint(int x, int y) {
        if (x >= p1.x - mRadius - 50 && x <= p1.x + mRadius + 100) {
            if (y >= p1.y - mRadius - 50 && y <= p1.y + mRadius + 100) {
                return p1;
            }
        }
        if (x >= p2.x - mRadius - 50 && x <= p2.x + mRadius + 100) {
            if (y >= p2.y - mRadius - 50 && y <= p2.y + mRadius + 100) {
                return p2;
            }
        }
        if (x >= p3.x - mRadius - 50 && x <= p3.x + mRadius + 100) {
            if (y >= p3.y - mRadius - 50 && y <= p3.y + mRadius + 100) {
                return p3;
            }
        }
        if (x >= p4.x - mRadius - 50 && x <= p4.x + mRadius + 100) {
            if (y >= p4.y - mRadius - 50 && y <= p4.y + mRadius + 100) {
                return p4;
            }
        }
        // The top-midpoint box uses no radius vertically, so it spans only 50 px above and 100 px
        // below the edge.
        if (x >= p12.x - mRadius - 50 && x <= p12.x + mRadius + 100) {
            if (y >= p12.y - 50 && y <= p12.y + 100) {
                return p12;
            }
        }
        if (x >= p13.x - mRadius - 50 && x <= p13.x + mRadius + 100) {
            if (y >= p13.y - mRadius - 50 && y <= p13.y + mRadius + 100) {
                return p13;
            }
        }
        if (x >= p24.x - mRadius - 50 && x <= p24.x + mRadius + 100) {
            if (y >= p24.y - mRadius - 50 && y <= p24.y + mRadius + 100) {
                return p24;
            }
        }
        if (x >= p34.x - mRadius - 50 && x <= p34.x + mRadius + 100) {
            if (y >= p34.y - mRadius - 50 && y <= p34.y + mRadius + 100) {
                return p34;
            }
        }

        // Touches outside all boxes give null, which the callers treat as no handle.
        return null;
    }

    /**
     * Pinch resizes the zone symmetrically around the last touch via calculatePoints, which
     * recentres on newX/newY when a move has set them.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, MAX_SCALE));

            // E.g. mWidth 300 with factor 1.5 asks for 450; factor 0.1 gives 30, the next clamp
            // raises that to 300/5 = 60, and calculatePoints lifts it to the minimum width if
            // still below.
            int width = (int) (mWidth * mScaleFactor);
            int height = (int) (mHeight * mScaleFactor);
            int newWidth = Math.max(mWidth / MAX_SCALE, Math.min(width, mWidth * MAX_SCALE));
            int newHeight = Math.max(mHeight / MAX_SCALE, Math.min(height, mHeight * MAX_SCALE));
            calculatePoints(newWidth, newHeight);
            invalidate();
            return true;
        }
    }

    /**
     * Returns new Point objects for the top-left and bottom-right corners, so callers cannot
     * change the view's own points.
     */
    public Point[] getStartEndCoords() {
        Point[] points = new Point[2];
        if (checkFullScreenZone()) {
            points[0] = new Point(0, 0);
            points[1] = new Point(mScreenWidth, mScreenHeight);
        } else {
            points[0] = new Point(p1.x, p1.y);
            points[1] = new Point(p4.x, p4.y);
        }
        return points;
    }

    /**
     * True when every edge lies within 20 px of the matching screen edge; the far corner may fall
     * on either side of the screen size.
     */
    private boolean checkFullScreenZone() {
        return p1.x < 20 && p1.y < 20 && Math.abs(p4.x - mScreenWidth) < 20
                && Math.abs(p4.y - mScreenHeight) < 20;

    }
}
