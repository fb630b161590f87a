/* Stand-in for MPAndroidChart v3.0.x (com.github.PhilJay:MPAndroidChart, not served): only the members the app calls, drawing simply. */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {
    float getXChartMin();
    float getXChartMax();
    float getYChartMin();
    float getYChartMax();
    int getWidth();
    int getHeight();
    ChartData getData();
}
