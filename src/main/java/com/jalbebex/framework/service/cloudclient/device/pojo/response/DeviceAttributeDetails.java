package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * Response wrapper class to hold the deserialized data received from server
 * its top level class of deserialization
 *
 */
public class DeviceAttributeDetails extends HubbleResponse {

    @SerializedName("data")
    private DeviceAttributeResponse mDeviceAttributeResponse;

    public DeviceAttributeResponse getDeviceAttributeResponse() {
        return mDeviceAttributeResponse;
    }

    /**
     * Allows the wrapped data to be replaced after Gson has filled it.
     */
    public void setDeviceAttributeResponse(final DeviceAttributeResponse pDeviceAttributeResponse) {
        mDeviceAttributeResponse = pDeviceAttributeResponse;
    }
}
