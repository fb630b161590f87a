/*
 * Reads a device verification reply whose data key holds a validity flag, a list of messages and a
 * registration id. The outer getters reach into that nested object so callers never handle it.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class VerifyDeviceDetail extends HubbleResponse {

    @SerializedName("data")
    private VerifyDeviceResponse mVerifyDeviceResponse;

    public VerifyDeviceDetail() {
    }

    public String[] getMessageList() {
        if (mVerifyDeviceResponse != null) {
            return mVerifyDeviceResponse.mMessageList;
        }
        return null;
    }

    public String getRegistrationID() {
        if (mVerifyDeviceResponse != null) {
            return mVerifyDeviceResponse.mRegistrationID;
        }
        return null;
    }

    /**
     * Each getter falls back when data is missing: null for the messages and registration id, and
     * false here, so an absent data block reads as not valid.
     */
    public boolean isValid() {
        if (mVerifyDeviceResponse != null) {
            return mVerifyDeviceResponse.isValid;
        }
        return false;
    }

    public class VerifyDeviceResponse {

        @SerializedName("is_valid")
        private boolean isValid;

        @SerializedName("messages")
        private String[] mMessageList;

        @SerializedName("registration_id")
        private String mRegistrationID;

        public VerifyDeviceResponse() {
        }
    }
}
