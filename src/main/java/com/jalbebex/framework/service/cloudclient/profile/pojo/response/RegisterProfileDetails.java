package com.jalbebex.framework.service.cloudclient.profile.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * The class to deserialize received response to pojo class.
 */
public class RegisterProfileDetails extends HubbleResponse {

    /**
     * Gson fills this from the JSON "data" array. Every getter below reads only element 0.
     */
    @SerializedName("data")
    private ProfileRegistrationResponse[] mAuthenticationResponse;

    /**
     * Return method for Bloodgroup.
     *
     * @return The String object represents Bloodgroup.
     */
    public String getBloodGroup() {
        return mAuthenticationResponse[0].mBloodGroup;
    }

    /**
     * Return method for DateOfBirth.
     *
     * @return The String object represents DateOfBirth.
     */
    public String getDOB() {
        return mAuthenticationResponse[0].mDOB;
    }

    /**
     * Return method for Gender.
     *
     * @return The String object represents Gender.
     */
    public String getGender() {
        return mAuthenticationResponse[0].mGender;
    }

    /**
     * Return method for Name.
     *
     * @return The String object represents Name.
     */
    public String getName() {
        return mAuthenticationResponse[0].mName;
    }

    /**
     * Return method for ID.
     *
     * @return The String object represents ID.
     */
    public String getProfileID() {
        return mAuthenticationResponse[0].mID;
    }

    /**
     * Return method for Relation.
     *
     * @return The String object represents Relation.
     */
    public String getRelation() {
        return mAuthenticationResponse[0].mRelation;
    }

    /**
     * The class to deserialize profile details.
     */
    public class ProfileRegistrationResponse {

        @SerializedName("name")
        public String mName;
        @SerializedName("height")
        public String mHeight;
        @SerializedName("gender")
        public String mGender;
        @SerializedName("relation")
        public String mRelation;
        @SerializedName("id")
        private String mID;

        @SerializedName("createdAt")
        private String mCreatedAt;

        @SerializedName("updatedAt")
        private String mUpdatedAt;
        @SerializedName("dob")
        public String mDOB;
        @SerializedName("blood_group")
        public String mBloodGroup;
        @SerializedName("user_id")
        public String mUserID;
        @SerializedName("profile_user_id")
        public String mProfileUserID;
        @SerializedName("picture_path")
        public String mPicturePath;


    }
}
