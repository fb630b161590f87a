/*
 * Response that Gson fills from the data object of an availability check, giving a registration
 * id, an availability flag and a details message. The getters unwrap the nested AvailableResponse
 * and fall back to null or false when data was absent.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class AvailableDetails extends HubbleResponse {

    @SerializedName("data")
    private AvailableResponse mAvailableResponse;

    public String getDeviceRegistrationID() {
        if (mAvailableResponse != null) {
            return mAvailableResponse.mDeviceRegistrationID;
        }
        return null;
    }

    public String getStatusMessage() {
        if (mAvailableResponse != null) {
            return mAvailableResponse.mStatusMessage;
        }
        return null;
    }

    /**
     * Returns false both when the device is reported unavailable and when no data object arrived,
     * so callers cannot tell those two cases apart here.
     */
    public boolean isAvailableStaus() {
        if (mAvailableResponse != null) {
            return mAvailableResponse.mAvailableStaus;
        }
        return false;
    }

    @Override
    public String toString() {
        // Returns an empty string rather than null when there is no data.
        if (mAvailableResponse != null) {
            return "{ registration id:- " + mAvailableResponse.mDeviceRegistrationID + ", status  :- " + mAvailableResponse.mAvailableStaus + ", message :- " + mAvailableResponse.mStatusMessage + "}";
        }

        return "";
    }

    public class AvailableResponse {

        @SerializedName("registration_id")
        private String mDeviceRegistrationID;

        @SerializedName("is_available")
        private boolean mAvailableStaus;

        @SerializedName("details")
        private String mStatusMessage;
    }
}
