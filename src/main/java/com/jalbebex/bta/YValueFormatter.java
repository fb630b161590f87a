/*
 * Formats chart axis values as whole numbers by casting to long, so 3.9 shows as "3".
 */
package com.jalbebex.bta;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class YValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return (long) value + "";
    }
}
