/*
 * Holds one growth measurement for a profile as a Serializable value: height, weight and head size
 * as doubles, an int epoch event time and optional notes. Both constructors take the measurements
 * in the order height, weight, head size, and the five-argument form leaves notes null. Accessors
 * carry an m prefix, as in getmHeight, and the measurement setters take floats.
 */
package com.jalbebex.framework.norlera.growthtracker;

import java.io.Serializable;

/**
 * The Growth POJO class used to store and manage the Growth data.
 */
public class GrowthData implements Serializable {

    /**
     * Changing this value makes previously serialized GrowthData fail to deserialize.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    private String mProfileId; // unique profile id or userId
    private int mEpochValue; // event time as epoch value
    private double mHeight; //  height
    private double mWeight; // weight
    private double mHeadSize; // head size
    private String mNotes;


    /**
     * The assignments run head size first, but the arguments still bind as height, weight,
     * head_size in that order.
     */
    public GrowthData(String profileId, int eventTime, double height, double weight, double head_size) {
        mProfileId = profileId;
        mEpochValue = eventTime;
        mHeadSize = head_size;
        mWeight = weight;
        mHeight = height;
    }
    public GrowthData(String profileId, int eventTime, double height, double weight, double head_size, String notes) {
        mProfileId = profileId;
        mEpochValue = eventTime;
        mHeadSize = head_size;
        mWeight = weight;
        mHeight = height;
        mNotes = notes;
    }
    public int getmEpochValue() {
        return mEpochValue;
    }

    public double getmHeadSize() {
        return mHeadSize;
    }

    public double getmHeight() {
        return mHeight;
    }

    public String getmNotes() {
        return mNotes;
    }

    public String getmProfileId() {
        return mProfileId;
    }

    public double getmWeight() {
        return mWeight;
    }

    public void setmEpochValue(int mEpochValue) {
        this.mEpochValue = mEpochValue;
    }

    /**
     * The float argument is widened to the double field, so a value set here keeps only float
     * precision; for example 3.1f is stored as 3.0999999046325684.
     */
    public void setmHeadSize(float mHeadSize) {
        this.mHeadSize = mHeadSize;
    }

    public void setmHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    public void setmNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public void setmProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    public void setmWeight(float mWeight) {
        this.mWeight = mWeight;
    }
}
