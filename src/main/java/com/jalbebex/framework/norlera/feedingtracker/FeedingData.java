/*
 * Holds one feeding-tracker entry as a mutable, Serializable value: the owning profile, an int
 * epoch event time, a type and subtype, a quantity, total, left and right durations, a response
 * string and notes. The full constructor sets every field, while the three-argument one sets only
 * time, profile and type. Getters and setters read and write the fields directly with no checks.
 */
package com.jalbebex.framework.norlera.feedingtracker;

import java.io.Serializable;

public class FeedingData implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes previously serialized
     * FeedingData fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7060210544600464480L;
    private String mProfileId; // unique profile id or userId
    /**
     * The repository's delete and single-item get calls identify an entry by this time together
     * with the profile id.
     */
    private int mEpochValue; // event time as epoch value
    private String mType;
    private String mSubType;
    private String mNotes;
    private float mQuantity;
    private int mTotalTime;
    private int mLeftTime;
    private int mRightTime;
    private String mResponse;

    /**
     * The epoch value comes first and the profile id second, unlike the field order, and the three
     * duration arguments are ints.
     */
    public FeedingData(int epochVal, String profileId, String type, String subType, float qty, int total_time, int left_time, int right_time, String response, String notes) {
        mEpochValue = epochVal;
        mProfileId = profileId;
        mType = type;
        mSubType = subType;
        mQuantity = qty;
        mTotalTime = total_time;
        mLeftTime = left_time;
        mRightTime = right_time;
        mResponse = response;
        mNotes = notes;
    }

    /**
     * Leaves the quantity at 0.0f, the three durations at 0, and subType, notes and response null.
     */
    public FeedingData(int epochVal, String profileId, String type) {
        mEpochValue = epochVal;
        mProfileId = profileId;
        mType = type;
    }

    public int getEpochValue() {
        return mEpochValue;
    }

    public int getLeftTime() {
        return mLeftTime;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public float getQuantity() {
        return mQuantity;
    }

    public String getResponse() {
        return mResponse;
    }

    public int getRightTime() {
        return mRightTime;
    }

    public String getSubType() {
        return mSubType;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public String getType() {
        return mType;
    }

    public void setEpochValue(int mEpochValue) {
        this.mEpochValue = mEpochValue;
    }

    public void setLeftTime(int mLeftTime) {
        this.mLeftTime = mLeftTime;
    }

    public void setNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public void setProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    public void setQuantity(float mQuantity) {
        this.mQuantity = mQuantity;
    }

    public void setResponse(String mResponse) {
        this.mResponse = mResponse;
    }

    public void setRightTime(int mRightTime) {
        this.mRightTime = mRightTime;
    }

    public void setSubType(String mSubType) {
        this.mSubType = mSubType;
    }

    public void setTotalTime(int mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
