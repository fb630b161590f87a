/*
 * Builds the JSON body for creating a profile: Gson writes name, dob, height, gender, blood_group,
 * relation and a profile_settings map of string pairs, plus whatever HubbleRequest contributes.
 * Three constructors fill the profile fields with or without a request ID, and none of them sets
 * the settings map, which stays null until setProfileSettings is called. Every profile field is a
 * string, so values such as height or date of birth go out in whatever text form the caller
 * supplies. The fields are public as well as having accessors, so both paths change the same
 * value.
 */
package com.jalbebex.framework.service.cloudclient.profile.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

import java.util.HashMap;

/**
 * This class referred to hold the register profile information
 */
public class RegisterProfile extends HubbleRequest {
    @SerializedName("name")
    public String mName;

    @SerializedName("dob")
    public String mDOB;

    @SerializedName("height")
    public String mHeight;

    @SerializedName("gender")
    public String mGender;

    @SerializedName("blood_group")
    public String mBloodGroup;

    @SerializedName("relation")
    public String mRelation;

    /**
     * Keys and values are both strings, so numeric or boolean settings must be turned into text
     * before they are put in.
     */
    @SerializedName("profile_settings")
    public HashMap<String, String> mProfileSettings;

    public String getBloodGroup() {
        return mBloodGroup;
    }

    public String getDOB() {
        return mDOB;
    }

    public String getGender() {
        return mGender;
    }

    public String getHeight() {
        return mHeight;
    }

    public String getName() {
        return mName;
    }

    public HashMap<String, String> getProfileSettings() {
        return mProfileSettings;
    }

    public String getRelation() {
        return mRelation;
    }

    public void setBloodGroup(String bloodGroup) {
        this.mBloodGroup = bloodGroup;
    }

    public void setDOB(String dOB) {
        this.mDOB = dOB;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public void setHeight(String height) {
        this.mHeight = height;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setProfileSettings(HashMap<String, String> mProfileSettings) {
        this.mProfileSettings = mProfileSettings;
    }

    public void setRelation(String relation) {
        this.mRelation = relation;
    }

    /**
     * Passes no request ID: Java inserts an implicit call to HubbleRequest's no-argument
     * constructor, so the base fields get whatever defaults that constructor sets.
     */
    public RegisterProfile(String name, String dOB, String height, String gender, String bloodGroup, String relation) {
        this.mName = name;
        this.mDOB = dOB;
        this.mHeight = height;
        this.mGender = gender;
        this.mBloodGroup = bloodGroup;
        this.mRelation = relation;
    }

    public RegisterProfile(String requestID) {
        super(requestID);
    }

    public RegisterProfile(String requestID, String name, String dOB, String height, String gender, String bloodGroup, String relation) {
        super(requestID);
        this.mName = name;
        this.mDOB = dOB;
        this.mHeight = height;
        this.mGender = gender;
        this.mBloodGroup = bloodGroup;
        this.mRelation = relation;
    }
}
