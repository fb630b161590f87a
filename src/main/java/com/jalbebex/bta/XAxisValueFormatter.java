/*
 * Turns an x-axis position into the label of the bar at that position, read from the
 * HaloBarEntryData attached to each entry; any position without such a label gets an empty string.
 */
package com.jalbebex.bta;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Labels the x axis of the sleep-insight chart with each bar's label (its time or day).
 */
public class XAxisValueFormatter implements IAxisValueFormatter {
    private final List<BarEntry> mEntries;

    public XAxisValueFormatter(List<BarEntry> entries) {
        mEntries = entries;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The chart may pass fractional positions, so 2.4 maps to bar 2 and 2.6 to bar 3; an
        // out-of-range index or a null list draws no label.
        int index = Math.round(value);
        if (mEntries == null || index < 0 || index >= mEntries.size()) {
            return "";
        }
        Object data = mEntries.get(index).getData();
        return data instanceof HaloBarEntryData && ((HaloBarEntryData) data).getLabel() != null
                ? ((HaloBarEntryData) data).getLabel() : "";
    }
}
