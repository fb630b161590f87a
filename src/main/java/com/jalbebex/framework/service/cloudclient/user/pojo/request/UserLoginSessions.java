package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;

/**
 * Session request body. mauthToken and mRefreshToken are not set by the constructor and stay null
 * until their setters run.
 */
public class UserLoginSessions {

    @SerializedName("authTenant")
    public String mAuthTenant;

    @SerializedName("applicationID")
    public String mapplicationID;

    @SerializedName("authToken")
    public String mauthToken;


    @SerializedName("authTokenType")
    public String mauthTokenType;

    @SerializedName("refreshToken")
    public String mRefreshToken;

    /**
     * Parameterized constructor to initialize the UserLoginSessions class.
     *
     * * @param stAuthTenant        A string specifying the Auth Tenant
     * * @param stApplicationID        A string specifying the Auth Application ID
     * * @param stauthTokenType        A string specifying the Auth Token Type
     */

    public UserLoginSessions(String stAuthTenant, String stApplicationID, String stauthTokenType) {
        mAuthTenant = stAuthTenant;
        mapplicationID = stApplicationID;
        mauthTokenType = stauthTokenType;
    }


    public String getApplicationId() {
        return mapplicationID;
    }

    /**
     * Calling this has no effect, so mapplicationID keeps the value it got from the constructor.
     */
    public void setApplicationId(String applicationId) {
        // no-op: the application id is only set through the constructor
    }

    public String getAuthTenant() {
        return mAuthTenant;
    }

    public void setAuthTenant(String authTenant) {
        this.mAuthTenant = authTenant;
    }

    public String getAuthToken() {
        return mauthToken;
    }

    public void setAuthToken(String authToken) {
        this.mauthToken = authToken;
    }

    public String getAuthTokenType() {
        return mauthTokenType;
    }

    public void setAuthTokenType(String authTokenType) {
        this.mauthTokenType = authTokenType;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }
}
