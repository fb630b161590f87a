/*
 * Response wrapper whose data object holds a single device state string, read from the
 * DeviceStateResponse key.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceWakeupResponse extends HubbleResponse {

    @SerializedName("data")
    private DeviceWakeupDetails mDeviceWakeUpDetails;

    public class DeviceWakeupDetails {
        @SerializedName("DeviceStateResponse")
        private String mDeviceStateResponse;

        public String getDeviceStateResponse() {
            return mDeviceStateResponse;
        }
    }

    /**
     * Null when no data object was sent; callers read the state through the returned object.
     */
    public DeviceWakeupDetails getDeviceStateDetails() {
        return mDeviceWakeUpDetails;
    }

    @Override
    public String toString() {
        // Returns null rather than an empty string when there are no details.
        if (mDeviceWakeUpDetails != null) {
            return "Device State :- " + mDeviceWakeUpDetails.mDeviceStateResponse;
        } else {
            return null;
        }
    }
}
