/*
 * Holds a smaller view of a baby_profile_table row with four columns: id, name, date of birth and
 * gender. A query can return it without loading the whole BabyProfileData. It is not an entity, so
 * the ColumnInfo names must match the source columns exactly for Room to fill each field.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import androidx.room.ColumnInfo;

import java.util.UUID;

public class BabyProfileNameIdData {
    @ColumnInfo(name = "baby_profile_id")
    private UUID mBabyProfileId;

    @ColumnInfo(name = "name")
    private String mName;

    @ColumnInfo(name = "date_of_birth")
    private String mDateOfBirth;

    @ColumnInfo(name = "gender")
    private String mGender;

    /**
     * As the class's only constructor, Room uses it to build results. It does not check the id, so
     * a null passed here stays null.
     */
    public BabyProfileNameIdData(UUID babyProfileId, String mName, String mDateOfBirth, String gender) {
        this.mBabyProfileId = babyProfileId;
        this.mName = mName;
        this.mDateOfBirth = mDateOfBirth;
        this.mGender = gender;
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

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public void setmBabyProfileId(UUID babyProfileId) {
        this.mBabyProfileId = babyProfileId;
    }

    public void setmDateOfBirth(String dateOfBirth) {
        this.mDateOfBirth = dateOfBirth;
    }

    public void setmName(String name) {
        this.mName = name;
    }
}
