/*
 * Gson reads an authentication reply whose "data" object becomes an AuthenticationResponse holding
 * token, email, name, uuid and registration ID. The outer getters read that nested object directly
 * and return null when "data" was absent, so callers need no null check on the wrapper. toString
 * serialises only the nested object back to JSON and returns null rather than text when there is
 * nothing to print.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class AuthResponse extends HubbleResponse {

    @SerializedName("data")
    private AuthenticationResponse mAuthenticationResponse;

    public AuthenticationResponse getAuthenticationResponse() {
        return mAuthenticationResponse;
    }

    /**
     * Returns null when either "data" or its "unique_registration_id" key was absent from the
     * reply.
     */
    public String getUniqueRegistrationNumber() {
        if (mAuthenticationResponse != null) {
            if (mAuthenticationResponse.mUniqueRegistrationID != null) {
                return mAuthenticationResponse.mUniqueRegistrationID;
            }
        }
        return null;
    }

    public String getUserAuthToken() {
        if (mAuthenticationResponse != null) {
            return mAuthenticationResponse.mAuthToken;
        }
        return null;
    }

    public String getUserEmail() {
        if (mAuthenticationResponse != null) {
            return mAuthenticationResponse.mEmail;
        }
        return null;
    }

    /**
     * Reads through getUUID, so the user ID is the "uuid" value from the reply rather than a
     * separate key.
     */
    public String getUserId() {
        if (mAuthenticationResponse != null) {
            return mAuthenticationResponse.getUUID();
        }
        return null;
    }

    public String getUserName() {
        if (mAuthenticationResponse != null) {
            return mAuthenticationResponse.mName;
        }
        return null;
    }

    public void setAuthenticationResponse(AuthenticationResponse mAuthenticationResponse) {
        this.mAuthenticationResponse = mAuthenticationResponse;
    }

    /**
     * Gson fills this inner class from the "data" object. Its setters let callers build one by
     * hand and attach it through setAuthenticationResponse, after which the outer getters read
     * from it.
     */
    public class AuthenticationResponse {

        @SerializedName("authentication_token")
        private String mAuthToken;
        @SerializedName("email")
        private String mEmail;
        @SerializedName("name")
        private String mName;

        @SerializedName("uuid")
        private String mUUID;

        @SerializedName("unique_registration_id")
        private String mUniqueRegistrationID;

        public String getAuthToken() {
            return mAuthToken;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getName() {
            return mName;
        }

        public String getUUID() {
            return mUUID;
        }

        public String getUniqueRegistrationID() {
            return mUniqueRegistrationID;
        }

        public void setAuthToken(String mAuthToken) {
            this.mAuthToken = mAuthToken;
        }

        public void setEmail(String mEmail) {
            this.mEmail = mEmail;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public void setUUID(String mUUID) {
            this.mUUID = mUUID;
        }

        public void setUniqueRegistrationID(String mUniqueRegistrationID) {
            this.mUniqueRegistrationID = mUniqueRegistrationID;
        }
    }


    /**
     * Uses a fresh Gson with default settings, so the output uses the annotated JSON keys such as
     * authentication_token rather than Java field names, and fields that are null are left out.
     */
    @Override
    public String toString() {
        if (mAuthenticationResponse != null) {
            return new Gson().toJson(mAuthenticationResponse, AuthenticationResponse.class);
        }
        return null;
    }
}
