/*
 * Response wrapper holding the array of device attribute entries found under the data key.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class GetDeviceAttributeDetails extends HubbleResponse {

    @SerializedName("data")
    private DeviceAttributeResponse[] mDeviceAttributeResponse;

    /**
     * Null when the data key is absent; the array is returned and stored as given, not copied.
     */
    public DeviceAttributeResponse[] getDeviceAttributeResponse() {
        return mDeviceAttributeResponse;
    }


    public void setDeviceAttributeResponse(DeviceAttributeResponse[] deviceAttributeResponse) {
        this.mDeviceAttributeResponse = deviceAttributeResponse;
    }
}
