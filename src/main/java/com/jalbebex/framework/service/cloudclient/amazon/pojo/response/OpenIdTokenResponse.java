/*
 * Gson fills both fields from the JSON keys named in their annotations, and a key missing from the
 * reply leaves its field null.
 */
package com.jalbebex.framework.service.cloudclient.amazon.pojo.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /v1/amazon_sts/appsync/getOpenIdToken.json: the Cognito developer-identity token and
 * identity id.
 */
public class OpenIdTokenResponse {

    @SerializedName("token")
    private String mToken;

    @SerializedName("identity_id")
    private String mIdentityID;

    public String getToken() {
        return mToken;
    }

    public String getIdentityID() {
        return mIdentityID;
    }

    /**
     * The setters let code build or change a reply without parsing any JSON.
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    public void setIdentityID(String identityID) {
        this.mIdentityID = identityID;
    }
}
