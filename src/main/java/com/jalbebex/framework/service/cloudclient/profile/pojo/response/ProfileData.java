package com.jalbebex.framework.service.cloudclient.profile.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Gson response model for one profile. Each field is filled from the JSON key named in its
 * annotation, so renaming a field is safe but changing a key string breaks parsing.
 */
public class ProfileData {
    @SerializedName("name")
    public String mProfileName;
    @SerializedName("height")
    public String mHeight;
    @SerializedName("gender")
    public String mGender;
    @SerializedName("relation")
    public String mRelation;
    @SerializedName("blood_group")
    public String mBloodGroup;
    @SerializedName("dob")
    public String mDOB;
    @SerializedName("id")
    private String mProfileID;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("updatedAt")
    private String mUpdatedAt;
    @SerializedName("user_id")
    public String mUserID;
    @SerializedName("profile_user_id")
    public String mProfileUserID;
    @SerializedName("picture_path")
    public String mPicturePath;
    //profile_settings
    @SerializedName("profile_settings")
    public HashMap<String, String> mProfileSettings;

    /**
     * Return method for ProfileName.
     *
     * @return The String object represents the name of the profile.
     */
    public String getProfileName() {
        return mProfileName;
    }

    /**
     * Setter method for ProfileName.
     *
     * @param name A String object represents the name of the profile.
     */
    public void setProfileName(String name) {
        this.mProfileName = name;
    }

    /**
     * Return method for DateOfBirth.
     *
     * @return The String object represents DateOfBirth.
     */
    public String getDOB() {
        return mDOB;
    }

    /**
     * Setter method for DateOfBirth.
     *
     * @param dob A String object represents DateOfBirth.
     */
    public void setDOB(String dob) {
        this.mDOB = dob;
    }

    /**
     * Return method for Relation.
     *
     * @return The String object represents Relation.
     */
    public String getRelation() {
        return mRelation;
    }

    /**
     * Setter method for Relation.
     *
     * @param relation A String object represents Relation.
     */
    public void setRelation(String relation) {
        this.mRelation = relation;
    }

    /**
     * Return method for Height.
     *
     * @return The String object represents Height.
     */
    public String getHeight() {
        return mHeight;
    }

    /**
     * Setter method for Height.
     *
     * @param height A String object represents Height.
     */
    public void setHeight(String height) {
        this.mHeight = height;
    }

    /**
     * Return method for Gender.
     *
     * @return The String object represents Gender.
     */
    public String getGender() {
        return mGender;
    }

    /**
     * Setter method for Gender.
     *
     * @param gender A String object represents Gender.
     */
    public void setGender(String gender) {
        this.mGender = gender;
    }

    /**
     * Return method for Bloodgroup.
     *
     * @return The String object represents Bloodgroup.
     */
    public String getBloodGroup() {
        return mBloodGroup;
    }

    /**
     * Setter method for Bloodgroup.
     *
     * @param bloodGroup A String object represents BloodGroup.
     */
    public void setBloodGroup(String bloodGroup) {
        this.mBloodGroup = bloodGroup;
    }

    /**
     * Return method for ProfileID.
     *
     * @return The String object represents ProfileID of profile.
     */
    public String getProfileID() {
        return mProfileID;
    }

    /**
     * Setter method for ProfileID.
     *
     * @param mprofileID A String object represents ProfileID of profile.
     */
    public void setProfileID(String mprofileID) {
        this.mProfileID = mprofileID;
    }

    /**
     * Return method for PicturePath.
     *
     * @return The String object which specifies PicturePath.
     */
    public String getPicturePath() {
        return mPicturePath;
    }

    /**
     * Setter method for PicturePath.
     *
     * @param picturePath A String represents picturepath.
     */
    public void setPicturePath(String picturePath) {
        this.mPicturePath = picturePath;
    }

    /**
     * Builds a debug string from the scalar fields. mProfileSettings is not included, so settings
     * never show up in this output.
     */
    public String toString() {
        return "ProfileData{" +
                "mProfileName='" + mProfileName + '\'' +
                ", mHeight='" + mHeight + '\'' +
                ", mGender='" + mGender + '\'' +
                ", mRelation='" + mRelation + '\'' +
                ", mProfileID='" + mProfileID + '\'' +
                ", mCreatedAt='" + mCreatedAt + '\'' +
                ", mUpdatedAt='" + mUpdatedAt + '\'' +
                ", mDOB='" + mDOB + '\'' +
                ", mBloodGroup='" + mBloodGroup + '\'' +
                ", mUserID='" + mUserID + '\'' +
                ", mProfileUserID='" + mProfileUserID + '\'' +
                ", mPicturePath='" + mPicturePath + '\'' +
                '}';
    }

    /**
     * Returns the map itself rather than a copy, so changes made by the caller are visible in this
     * object.
     */
    public HashMap<String, String> getProfileSettings() {
        return mProfileSettings;
    }

    public void setProfileSettings(HashMap<String, String> mProfileSettings) {
        this.mProfileSettings = mProfileSettings;
    }
}
