/*
 * Registration response whose data object carries an id, a registration id, an auth token, a
 * signature and a plan id. The nested object has no getters. The outer getters read its fields
 * directly and return null, or -1 for the id, when no data object was sent.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class RegisterDetails extends HubbleResponse {

    @SerializedName("data")
    private DeviceRegistrationResponse mAuthenticationResponse;

    /**
     * Its fields are private and are read only through the outer getters.
     */
    public class DeviceRegistrationResponse {
        @SerializedName("id")
        private int mID;

        @SerializedName("registration_id")
        private String mRegistrationID;

        @SerializedName("auth_token")
        private String mAuthToken;

        @SerializedName("signature")
        private String mSignature;

        @SerializedName("plan_id")
        private String mPlanID;
    }

    public String getAuthToken() {
        if (mAuthenticationResponse != null)
            return mAuthenticationResponse.mAuthToken;
        return null;
    }

    /**
     * -1 marks a missing data object, while a data object with no id key gives 0, so the two cases
     * differ.
     */
    public int getID() {
        if (mAuthenticationResponse != null)
            return mAuthenticationResponse.mID;
        return -1;
    }

    public String getPlanID() {
        if (mAuthenticationResponse != null)
            return mAuthenticationResponse.mPlanID;
        return null;
    }

    public String getRegistrationID() {
        if (mAuthenticationResponse != null)
            return mAuthenticationResponse.mRegistrationID;
        return null;
    }

    public String getSignature() {
        if (mAuthenticationResponse != null)
            return mAuthenticationResponse.mSignature;
        return null;
    }
}
