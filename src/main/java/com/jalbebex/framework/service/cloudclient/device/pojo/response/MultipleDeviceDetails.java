/*
 * Response wrapper holding an array of device detail entries, with a toString that joins them into
 * one string.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class MultipleDeviceDetails extends HubbleResponse {

    @SerializedName("data")
    private DeviceDetailsResponse[] mDeviceDetailsResponse;

    public DeviceDetailsResponse[] getDeviceDetailsResponse()
    {
        return mDeviceDetailsResponse;
    }

    @Override
    public String toString() {
        // Each entry's text is followed by a comma, so entries A and B give "{A,B, }". A null or
        // empty array gives an empty string.
        String deviceFilterResponse = "";
        if (mDeviceDetailsResponse != null) {
            if (mDeviceDetailsResponse.length > 0) {
                for (int index = 0;index < mDeviceDetailsResponse.length; index++)
                    deviceFilterResponse = deviceFilterResponse + mDeviceDetailsResponse[index].toString() + ",";
                return "{" + deviceFilterResponse + " }";
            }
        }
        return "";
    }
}
