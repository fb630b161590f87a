/*
 * Response wrapper exposing a single secure key from its data object, or null when that object is
 * absent.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class SecureKeyDetails extends HubbleResponse {

    @SerializedName("data")
    private SecureKeyResponse mSecureKeyResponse;

    public class SecureKeyResponse {
        @SerializedName("secure_key")
        private String mSecureKey;
    }

    public String getSecureKey() {
        if (mSecureKeyResponse != null)
            return mSecureKeyResponse.mSecureKey;
        return null;
    }

    @Override
    public String toString() {
        // The returned text contains the key itself; with no data object it is an empty string.
        if (mSecureKeyResponse != null)
            return "{ secure key:- " + mSecureKeyResponse.mSecureKey + " }";
        return "";
    }
}
