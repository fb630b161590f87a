package com.jalbebex.util;

/**
 * One row of a camera's settings list: its title, the text shown for its value, and the typed
 * values CameraSettingsActor reads from and writes back into the camera. The old* fields hold the
 * values from before a change, so a failed set can go back to them.
 */
public class ListChild {
    public String title;
    public String value;
    public int intValue;
    public boolean booleanValue;
    /** A second value of the same row, e.g. the bitrate beside the resolution or the MVR flag. */
    public int secondaryIntValue;
    public boolean secondaryBooleanValue;
    /** The camera's motion detection type (e.g. "MD", "BSC", "BSD"; "" when off). */
    public String modeVda;
    /** The camera's motion source; -1 when unknown. */
    public int motionSource = -1;
    /** True while a set command for this row is pending, so a read does not overwrite it. */
    public boolean isSetInProgress;

    /**
     * The old* fields are set only by setOldCopy(). Before the first call they are null, 0 and
     * false, so a revert without a copy blanks the row.
     */
    public String oldValue;
    public int oldIntValue;
    public boolean oldBooleanValue;

    public ListChild() {
    }

    public ListChild(String title, String value) {
        this.title = title;
        this.value = value;
    }

    /**
     * Keeps the value, int value and boolean value before a change is sent to the camera.
     */
    public void setOldCopy() {
        // Only these three values are kept. Secondary values, modeVda and motionSource stay as
        // they are through a revert.
        oldValue = value;
        oldIntValue = intValue;
        oldBooleanValue = booleanValue;
    }

    /**
     * Puts back the value, int value and boolean value held before the change.
     */
    public void revertToOldCopy() {
        // A revert does not clear the copy, so calling it again gives the same values.
        value = oldValue;
        intValue = oldIntValue;
        booleanValue = oldBooleanValue;
    }
}
