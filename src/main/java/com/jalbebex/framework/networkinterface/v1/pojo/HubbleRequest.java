package com.jalbebex.framework.networkinterface.v1.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Base request body; the token is sent as the JSON field "api_key".
 */
public class HubbleRequest {

    @SerializedName("api_key")
    private String mAuthToken;

    /**
     * No-argument form lets Gson create instances; the token stays null until set.
     */
    public HubbleRequest() {

    }

    public String getAuthToken() {
        return mAuthToken;
    }

    /**
     * Sets API Key to authenticate API
     *
     * @param apiKey
     */
    public void setAuthToken(String apiKey) {
        this.mAuthToken = apiKey;
    }

    /**
     * Constructor to set the Auth Token
     *
     * @param apiKey
     */
    public HubbleRequest(String apiKey) {
        this.mAuthToken = apiKey;
    }
}
