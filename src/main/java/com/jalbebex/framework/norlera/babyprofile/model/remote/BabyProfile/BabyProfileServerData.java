/*
 * Holds one baby profile as exchanged with the server, with Gson mapping each field to its JSON
 * key, such as dob or user_id. The full constructor sets the ids, picture path and update time
 * along with the descriptive fields. The short one sets only name, date of birth, gender and
 * country code, so the other fields stay null until the server fills them or a setter is called.
 * Profile settings are never set by either constructor and come only from deserialized JSON or the
 * setter.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class BabyProfileServerData {
    @SerializedName("id")
    private UUID mBabyProfileId;
    @SerializedName("name")
    private String mName;
    @SerializedName("countryCode")
    private String mCountryCode;
    @SerializedName("picture_path")
    private String mPicturePath;
    @SerializedName("gender")
    private String mGender;
    /**
     * Date of birth is kept as the raw string from the dob key; no parsing or format check happens
     * in this class.
     */
    @SerializedName("dob")
    private String mDateOfBirth;
    /**
     * Update time is kept as the server's raw string and is not parsed here.
     */
    @SerializedName("updatedAt")
    private String mUpdatedAt;
    @SerializedName("user_id")
    private UUID mUserId;

    /**
     * Stays null unless the JSON carries profile_settings or setmProfileSettings is called, so
     * readers must handle null.
     */
    @SerializedName("profile_settings")
    private ProfileSettings mProfileSettings;

    public BabyProfileServerData(UUID babyProfileId, UUID userId, String name, String dob,
                                 String gender, String countryCode, String picturePath, String updatedAt) {
        this.mBabyProfileId = babyProfileId;
        this.mUserId = userId;
        this.mName = name;
        this.mDateOfBirth = dob;
        this.mGender = gender;
        this.mCountryCode = countryCode;
        this.mPicturePath = picturePath;
        this.mUpdatedAt = updatedAt;
    }

    /**
     * Leaves the id, user id, picture path, update time and settings null.
     */
    public BabyProfileServerData(String name, String dob, String gender, String countryCode) {
        this.mName = name;
        this.mDateOfBirth = dob;
        this.mGender = gender;
        this.mCountryCode = countryCode;
    }

    /**
     * Non-static inner class, so each instance in Java code is tied to an enclosing
     * BabyProfileServerData; it carries only the country from profile_settings.
     */
    public class ProfileSettings
    {
        @SerializedName("country")
        private String mCountry;

        public String getmCountry() {
            return mCountry;
        }

        public void setmCountry(String mCountry) {
            this.mCountry = mCountry;
        }
    }

    public UUID getBabyProfileId() {
        return mBabyProfileId;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public String getGender() {
        return mGender;
    }

    public String getName() {
        return mName;
    }

    public String getPicturePath() {
        return mPicturePath;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public UUID getUserId() {
        return mUserId;
    }

    public ProfileSettings getmProfileSettings() {
        return mProfileSettings;
    }

    public void setBabyProfileId(UUID babyProfileId) {
        this.mBabyProfileId = babyProfileId;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public void setDateOfBirth(String dob) {
        this.mDateOfBirth = dob;
    }

    public void setGender(String gender) {
        this.mGender= gender;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPicturePath(String picturePath) {
        this.mPicturePath = picturePath;
    }

    public void setUpdatedAt(String updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    public void setUserId(UUID userId) {
        this.mUserId = userId;
    }

    public void setmProfileSettings(ProfileSettings mProfileSettings) {
        this.mProfileSettings = mProfileSettings;
    }
}
