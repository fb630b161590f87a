/*
 * Maps one row of baby_profile_table to a Java object for Room. Each annotated field becomes a
 * TEXT column, and the two UUID fields are stored as strings through the database's UUIDConverter.
 * Values pass through plain getters and setters with no checks, so any value, including null for
 * every non-key column, is stored exactly as given.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "baby_profile_table")
public class BabyProfileData {

    /**
     * Primary key of the table and declared NOT NULL. An insert through BaseDao with an existing
     * id replaces the whole stored row instead of failing.
     */
    @PrimaryKey
    @ColumnInfo(name = "baby_profile_id")
    @NonNull
    private UUID mBabyProfileId;

    @ColumnInfo(name = "user_id")
    private UUID mUserId;

    /**
     * Kept as free text with no date format enforced here, like updated_at. Anything that compares
     * or sorts these values must agree on the string format on its own.
     */
    @ColumnInfo(name = "date_of_birth")
    private String mDateOfBirth;

    @ColumnInfo(name = "gender")
    private String mGender;

    @ColumnInfo(name = "name")
    private String mName;

    @ColumnInfo(name = "country_code")
    private String mCountryCode;

    @ColumnInfo(name = "profile_image_path")
    public String mProfileImagePath;

    @ColumnInfo(name = "updated_at")
    public String mUpdatedAtTime;

    /**
     * Leaves the id and user id null. Callers must call setBabyProfileId before inserting, because
     * the key column rejects null. Room ignores this constructor when reading rows.
     */
    @Ignore
    public BabyProfileData(String dateOfBirth, String gender, String name, String countryCode) {
        this.mDateOfBirth = dateOfBirth;
        this.mGender = gender;
        this.mName = name;
        this.mCountryCode = countryCode;
    }

    public BabyProfileData(@NonNull UUID babyProfileId, UUID userId, String dateOfBirth, String gender, String name, String countryCode, String profileImagePath, String updatedAtTime) {
        this.mBabyProfileId = babyProfileId;
        this.mUserId = userId;
        this.mDateOfBirth = dateOfBirth;
        this.mGender = gender;
        this.mName = name;
        this.mCountryCode = countryCode;
        this.mProfileImagePath = profileImagePath;
        this.mUpdatedAtTime = updatedAtTime;
    }

    public UUID getBabyProfileId() {
        return mBabyProfileId;
    }

    public String getCountryCode() {
        return mCountryCode;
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

    public String getProfileImagePath() {
        return mProfileImagePath;
    }

    public String getUpdatedAtTime() {
        return mUpdatedAtTime;
    }

    public UUID getUserId() {
        return mUserId;
    }

    public void setBabyProfileId(UUID mBabyProfileId) {
        this.mBabyProfileId = mBabyProfileId;
    }

    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public void setDateOfBirth(String mDateOfBirth) {
        this.mDateOfBirth = mDateOfBirth;
    }

    public void setGender(String mGender) {
        this.mGender = mGender;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setProfileImagePath(String mProfileImagePath) {
        this.mProfileImagePath = mProfileImagePath;
    }

    public void setUpdatedAtTime(String mUpdatedAtTime) {
        this.mUpdatedAtTime = mUpdatedAtTime;
    }

    public void setUserId(UUID mUserId) {
        this.mUserId = mUserId;
    }
}
