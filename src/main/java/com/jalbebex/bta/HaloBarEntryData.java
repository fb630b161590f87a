package com.jalbebex.bta;

import java.util.Date;

/**
 * What a bar of the sleep-insight chart stands for: its time and label and, for a five-minute
 * bar, the snapshots, clips and event codes of that window and its peak event.
 */
public class HaloBarEntryData {
    /**
     * The fields never change after construction. The arrays are stored as passed in, not copied,
     * so a caller's later changes to them show through.
     */
    private final Date mEventTime;
    private final String mLabel;
    private final String[] mSnapURL;
    private final String[] mClipURL;
    private final String[] mEventCode;
    private final String mPeakEventCode;

    /**
     * No argument is checked. Each getter returns exactly what was passed here, nulls included.
     */
    public HaloBarEntryData(Date eventTime, String label, String[] snapURL, String[] clipURL,
                            String[] eventCode, String peakEventCode) {
        mEventTime = eventTime;
        mLabel = label;
        mSnapURL = snapURL;
        mClipURL = clipURL;
        mEventCode = eventCode;
        mPeakEventCode = peakEventCode;
    }

    public Date getEventTime() {
        return mEventTime;
    }

    /** The x-axis label of the bar. */
    public String getLabel() {
        return mLabel;
    }

    public String[] getSnapURL() {
        return mSnapURL;
    }

    public String[] getClipURLArray() {
        return mClipURL;
    }

    public String[] getEventCode() {
        return mEventCode;
    }

    public String getPeakEventCode() {
        return mPeakEventCode;
    }
}
