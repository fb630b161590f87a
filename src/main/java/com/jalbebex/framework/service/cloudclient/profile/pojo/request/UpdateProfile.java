/*
 * Builds the JSON body for changing an existing profile, using the same profile keys as
 * RegisterProfile plus a profile ID that is kept out of the body. The constructor takes only the
 * request ID and the profile ID, so each profile field stays null until its setter runs or the
 * public field is assigned. Under Gson's default settings, which skip null fields, only the values
 * a caller has set appear in the body.
 */
package com.jalbebex.framework.service.cloudclient.profile.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

import java.util.HashMap;

/**
 * This class referred to update profile
 */
public class UpdateProfile extends HubbleRequest {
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

    @SerializedName("profile_settings")
    public HashMap<String, String> mProfileSettings;

    @Expose(deserialize = false, serialize = false)
    private String mProfileID;

    public UpdateProfile(String requestID, String profileID) {
        super(requestID);
        this.mProfileID = profileID;
    }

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

    public String getProfileID() {
        return mProfileID;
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

    public void setProfileID(String profileID) {
        this.mProfileID = profileID;
    }

    public void setProfileSettings(HashMap<String, String> mProfileSettings) {
        this.mProfileSettings = mProfileSettings;
    }

    public void setRelation(String relation) {
        this.mRelation = relation;
    }
}
