/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {
    public static float convertDpToPixel(float dp) {
        // Uses the system display density, unlike MPAndroidChart, which needs Utils.init first and
        // otherwise returns dp unchanged.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
