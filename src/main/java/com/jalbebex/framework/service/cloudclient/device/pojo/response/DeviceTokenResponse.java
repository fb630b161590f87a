/*
 * Response wrapper whose data object carries one encrypted auth token, read through a null-safe
 * outer getter.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceTokenResponse extends HubbleResponse {

    @SerializedName("data")
    private DeviceToken mDeviceToken;

    /**
     * Returns null when the response had no data object, so callers need not reach into the nested
     * class.
     */
    public String getEncryptAuthToken() {
        if (this.mDeviceToken != null) {
            return this.mDeviceToken.getEncryptAuthToken();
        }
        return null;
    }


    public class DeviceToken {
        @SerializedName("encryptedAuthToken")
        private String encryptAuthToken;

        public String getEncryptAuthToken() {
            return encryptAuthToken;
        }

        public void setEncryptAuthToken(String encryptAuthToken) {
            this.encryptAuthToken = encryptAuthToken;
        }
    }

    @Override
    public String toString() {
        // The text includes the token value itself; with no data object it is an empty string.
        if (mDeviceToken != null)
            return "{ Token :- " + mDeviceToken.getEncryptAuthToken() + " }";
        return "";
    }
}
