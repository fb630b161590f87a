/*
 * Response that wraps a device's details under data; toString delegates to DeviceDetailsResponse
 * and returns an empty string when data was absent.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceDetail extends HubbleResponse {

    @SerializedName("data")
    private DeviceDetailsResponse mDeviceDetailsResponse;

    public DeviceDetailsResponse getDeviceDetailsResponse() {
        return mDeviceDetailsResponse;
    }

    @Override
    public String toString() {
        if (mDeviceDetailsResponse != null) {
            return "{" + mDeviceDetailsResponse.toString() + " }";
        }

        return "";
    }
}
