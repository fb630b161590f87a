/*
 * Gson parses the reply's "data" object into the private nested Credential, and the two getters
 * read its fields through it, so callers never handle the nested type.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * The user name and password for the cameras' local HTTP commands, under "data".
 */
public class DeviceCredential extends HubbleResponse {

    @SerializedName("data")
    private Credential mCredential;

    /**
     * Each getter returns null, rather than throwing, when the reply had no "data" object.
     */
    public String getUserName() {
        return mCredential == null ? null : mCredential.mUserName;
    }

    public String getPassword() {
        return mCredential == null ? null : mCredential.mPassword;
    }

    private static class Credential {
        @SerializedName("user_name")
        private String mUserName;

        @SerializedName("password")
        private String mPassword;
    }
}
