/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.animation;

/** Holds the animation phase; the stand-in finishes every animation at once. */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseY() { return mPhaseY; }
    /**
     * Duration ignored; MPAndroidChart animates from 0.
     */
    public void animateX(int durationMillis) { mPhaseX = 1f; }
    public void animateY(int durationMillis) { mPhaseY = 1f; }
    public void animateXY(int durationMillisX, int durationMillisY) { mPhaseX = 1f; mPhaseY = 1f; }
}
