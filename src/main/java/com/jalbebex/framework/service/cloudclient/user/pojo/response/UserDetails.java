/*
 * Wraps a response whose "data" object carries a user's account record, which Gson fills through
 * the field name mappings. Callers never see the nested record. Each getter reads one of its
 * fields and falls back to null, or -1 for the id, when "data" was absent, so no accessor throws
 * on a response without data.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class UserDetails extends HubbleResponse {

    /**
     * Stays null when the JSON has no "data" key, and every accessor below checks it first.
     */
    @SerializedName("data")
    private RegisterResponse mRegisterResponse;

    /**
     * Holds the user fields that are read only from the outer class. It is non-static, so each
     * instance belongs to an outer UserDetails.
     */
    public class RegisterResponse {

        @SerializedName("accepted_policy")
        private String mAcceptedPolicy;
        @SerializedName("uuid")
        private String mUUID;
        @SerializedName("email")
        private String mEmail;
        @SerializedName("norverex_id")
        private String mNorverexId;
        @SerializedName("created_at")
        private String mCreatedAt;
        @SerializedName("roles")
        private String[] mRoles;
        @SerializedName("unique_registration_id")
        private String mUserRegistrationId;
        @SerializedName("id")
        private int id;
        @SerializedName("authentication_token")
        private String authToken;
        @SerializedName("name")
        private String mName;
        /**
         * Boxed Boolean, so an absent key stays null instead of reading as false.
         */
        @SerializedName("emailVerified")
        private Boolean isEmailVerified;
        @SerializedName("packageName")
        private String mPackageName;


    }

    /**
     * 
     * @return Authentication token of user
     */
    public String getAuthToken() {
        return (mRegisterResponse != null) ? mRegisterResponse.authToken
                : null;
    }

    /**
     * 
     * @return Email of user
     */
    public String getEmail() {
        return (mRegisterResponse != null) ? mRegisterResponse.mEmail
                : null;
    }
    
    public String getName() {
        return (mRegisterResponse != null) ? mRegisterResponse.mName
                : null;
    }    

    public String getUserUUID() {
        return (mRegisterResponse != null) ? mRegisterResponse.mUUID
                : null;
    }    


    /**
     * Returns the record's id, or -1 when there is no record. A record whose JSON lacked "id"
     * gives 0 instead, so 0 and -1 mean different things.
     */
    public int getId() {
        int iUserId = -1;
        if (mRegisterResponse != null) {
            iUserId = mRegisterResponse.id;
        } else {
            iUserId = -1;
        }
        return iUserId;
    }

    /**
     * @return user's object as String
     */
    public String toString() {
        return (mRegisterResponse != null) ? "{ id: "
            + mRegisterResponse.id + ", Email:- " + mRegisterResponse.mEmail
            + ", Name:-" + mRegisterResponse.mName + ", Policy:-" + mRegisterResponse.mAcceptedPolicy
            + ", registration id:- " + mRegisterResponse.mUserRegistrationId + ", norverex id:- "
            + mRegisterResponse.mNorverexId  + "}"
            : null;
    }

    public String getUniqueRegistrationNumber() {
        // Null when either the record or its registration id is missing; otherwise the stored id
        // as received.
        return (mRegisterResponse != null && mRegisterResponse.mUserRegistrationId != null) ? mRegisterResponse.mUserRegistrationId: null;
    }

    public String getAcceptedPolicy() {
        return (null != mRegisterResponse) ? mRegisterResponse.mAcceptedPolicy : null;
    }


    public String getPackageCode() {
        // The value returned here is the one read from the "packageName" key.
        return (mRegisterResponse != null && mRegisterResponse.mPackageName != null) ? mRegisterResponse.mPackageName: null;
    }

    public String getNorverexId() {
        return (mRegisterResponse != null && mRegisterResponse.mNorverexId != null) ? mRegisterResponse.mNorverexId : null;
    }

    public String getCreatedAt() {
        return (null != mRegisterResponse) ? mRegisterResponse.mCreatedAt : null;
    }

    /**
     * Can return null both when there is no record and when the flag was absent from the JSON.
     */
    public Boolean getIsEmailVerified() {
        return (null != mRegisterResponse) ? mRegisterResponse.isEmailVerified : null;
    }

}
