/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.utils;

public class MPPointD {
    public double x;
    public double y;

    private MPPointD(double x, double y) { this.x = x; this.y = y; }

    /**
     * getInstance always allocates and recycleInstance does nothing here, unlike MPAndroidChart,
     * which pools instances.
     */
    public static MPPointD getInstance(double x, double y) { return new MPPointD(x, y); }

    public static void recycleInstance(MPPointD instance) { }
}
