/*
 * Holds one nappy record for a profile at an int epoch, with type, texture, colour and notes
 * strings. It is passed whole to the repository for add and update. All fields can be changed
 * later through setters.
 */
package com.jalbebex.framework.norlera.nappytracker;

public class NappyData {

    private String mProfileId;
    /**
     * Together with the profile id, this is the pair that deleteNappyItem and getNappyData take to
     * pick out a record.
     */
    private int mEpochValue;
    private String mType;
    private String mTexture;
    private String mColour;
    private String mNotes;

    /**
     * Texture, colour and notes stay null when this constructor is used.
     */
    public NappyData(String profileId, int epoch, String type) {
        mProfileId = profileId;
        mEpochValue = epoch;
        mType = type;
    }

    /**
     * Notes stay null when this constructor is used.
     */
    public NappyData(String profileId, int epoch, String type, String texture, String colour) {
        mProfileId = profileId;
        mEpochValue = epoch;
        mType = type;
        mTexture = texture;
        mColour = colour;
    }

    public NappyData(String profileId, int epoch, String type, String texture, String colour, String notes) {
        mProfileId = profileId;
        mEpochValue = epoch;
        mType = type;
        mTexture = texture;
        mColour = colour;
        mNotes = notes;
    }

    public String getColour() {
        return mColour;
    }

    public int getEpochValue() {
        return mEpochValue;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getTexture() {
        return mTexture;
    }

    public String getType() {
        return mType;
    }

    public void setColour(String colour) {
        mColour = colour;
    }

    public void setEpochValue(int epochValue) {
        mEpochValue = epochValue;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public void setTexture(String texture) {
        mTexture = texture;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Prints every field and shows unset strings as null inside quotes, e.g.
     * NappyData{mProfileId='p1', mEpochValue=5, mType='t', mTexture='null', mColour='null',
     * mNotes='null'}.
     */
    @Override
    public String toString() {
        return "NappyData{" +
                "mProfileId='" + mProfileId + '\'' +
                ", mEpochValue=" + mEpochValue +
                ", mType='" + mType + '\'' +
                ", mTexture='" + mTexture + '\'' +
                ", mColour='" + mColour + '\'' +
                ", mNotes='" + mNotes + '\'' +
                '}';
    }
}
