/*
 * Gson maps one login session object: its id, auth and refresh tokens, and both expiry times, all
 * kept as strings. The getters return the fields unchanged, null when a key is absent. toString
 * prints all five fields, including the session id, which has no getter of its own.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;

public class UserActiveSessions {
    @SerializedName("id")
    private String mloginSessionID;

    @SerializedName("authToken")
    private String mAuthToken;

    @SerializedName("refreshToken")
    private String mRefreshToken;

    /**
     * Expiry times stay raw strings; nothing here parses them or compares them with the current
     * time.
     */
    @SerializedName("authTokenExpiresAt")
    private String mAuthTokenExpiry;

    @SerializedName("refreshTokenExpiresAt")
    private String mrefreshTokenExpiry;


    public String getAuthToken() {
        if (mAuthToken != null) {
            return mAuthToken;
        }
        return null;
    }

    public String getAuthTokenExpiry() {
        if (mAuthTokenExpiry != null) {
            return mAuthTokenExpiry;
        }
        return null;
    }


    public String getRefreshToken() {
        if (mRefreshToken != null) {
            return mRefreshToken;
        }
        return null;
    }


    public String getRefreshTokenExpiry() {
        if (mrefreshTokenExpiry != null) {
            return mrefreshTokenExpiry;
        }
        return null;
    }


    @Override
    public String toString() {
        return "{ id: " + mloginSessionID + ", authToken:- " + mAuthToken + ", refreshToken:-" + mRefreshToken + ", authTokenExpiresAt:-" + mAuthTokenExpiry + ", refreshTokenExpiresAt:- "+mrefreshTokenExpiry +"}";
    }

}
