/*
 * Holds one pumping session as a mutable, serializable record: the epoch value, the user id, the
 * total time, the left and right quantities and optional notes. The repository and view model pass
 * it in and out of add, update and fetch calls, and getTotalQuantity derives the combined amount
 * from the two sides.
 */
package com.jalbebex.framework.norlera.PumpingTracker;

import java.io.Serializable;

public class PumpingData implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -7060210544600463380L;
    private int mEpochValue;
    private String mUserId;
    private int mTotalTime;
    private double mLeftQuanity;
    private double mRightQuantity;
    private String mNotes;

    public PumpingData(int mEpochValue, String mUserId, int mTotalTime, double mLeftQuanity, double mRightQuantity, String mNotes) {
        this.mEpochValue = mEpochValue;
        this.mUserId = mUserId;
        this.mTotalTime = mTotalTime;
        this.mLeftQuanity = mLeftQuanity;
        this.mRightQuantity = mRightQuantity;
        this.mNotes = mNotes;
    }


    public int getEpochValue() {
        return mEpochValue;
    }

    public double getLeftQuanity() {
        return mLeftQuanity;
    }

    public String getNotes() {
        return mNotes;
    }

    public double getRightQuantity() {
        return mRightQuantity;
    }

    /**
     * Computed on each call rather than stored, so it follows the setters; for example 60.0 left
     * and 45.5 right give 105.5.
     */
    public double getTotalQuantity() {
        return this.mLeftQuanity + this.mRightQuantity;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setEpochValue(int epochvalue) {
        this.mEpochValue = epochvalue;
    }

    public void setLeftQuanity(double leftQuanity) {
        this.mLeftQuanity = leftQuanity;
    }

    public void setNotes(String Notes) {
        this.mNotes = Notes;
    }

    public void setRightQuantity(double rightQuanity) {
        this.mRightQuantity = rightQuanity;
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }


    /**
     * Same as the six-argument constructor but leaves mNotes null, so getNotes returns null for
     * records built this way.
     */
    public PumpingData(int mEpochValue, String mUserId, int mTotalTime, double mLeftQuanity, double mRightQuantity) {
        this.mEpochValue = mEpochValue;
        this.mUserId = mUserId;
        this.mTotalTime = mTotalTime;
        this.mLeftQuanity = mLeftQuanity;
        this.mRightQuantity = mRightQuantity;
    }

}
