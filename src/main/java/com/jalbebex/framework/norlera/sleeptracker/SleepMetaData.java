/*
 * Serializable description of one sleep period, built by Gson from the JSON string that SleepData
 * carries. It holds start and end epoch values, a duration, a quality score and notes.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import java.io.Serializable;

public class SleepMetaData implements Serializable {

    private static final long serialVersionUID = -7060110434600464481L;

    // field names are the JSON keys used by Gson
    private int startTime;
    private int endTime;
    private int duration;
    private float sleepQuality;
    private String notes;

    /**
     * The startEpoch and endEpoch arguments are stored in startTime and endTime, and the
     * Epoch-named getters and setters read and write those same fields, so the JSON keys stay
     * startTime and endTime.
     */
    public SleepMetaData(int startEpoch, int endEpoch, int duration, float sleepQuality, String notes) {
        this.startTime = startEpoch;
        this.endTime = endEpoch;
        this.duration = duration;
        this.notes = notes;
        this.sleepQuality = sleepQuality;
    }

    public int getDuration() {
        return duration;
    }

    public int getEndEpochValue() {
        return endTime;
    }

    public String getNotes() {
        return notes;
    }

    public float getSleepQuality() {
        return sleepQuality;
    }

    public int getStartEpochValue() {
        return startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndEpochValue(int endEpochValue) {
        this.endTime = endEpochValue;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSleepQuality(float sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setStartEpochValue(int startEpochValue) {
        this.startTime = startEpochValue;
    }
}
