package com.jalbebex.norlera.util;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A stacked bar of a tracker graph that also carries its x label and the day's details
 * (FeedDetails, PumpingDetail, ...) for the value formatter and the selection listener.
 */
public class TrackerBarEntry extends BarEntry {
    private final String mLabel;
    private final Object mDetails;

    /**
     * vals are the stack segments. details is untyped, so each graph's formatter casts it to its
     * own detail class.
     */
    public TrackerBarEntry(float x, float[] vals, String label, Object details) {
        super(x, vals);
        this.mLabel = label;
        this.mDetails = details;
    }

    public String getLabel() {
        return mLabel;
    }

    public Object getDetails() {
        return mDetails;
    }
}
