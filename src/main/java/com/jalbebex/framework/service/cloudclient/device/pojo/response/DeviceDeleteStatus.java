/*
 * Standalone response for device deletion that does not extend HubbleResponse and declares its own
 * status and message fields.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;

/**
 * Handles delete device response
 *
 */
public class DeviceDeleteStatus {

    @SerializedName("data")
    private String mData;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("message")
    public String mMessage;

    public String getData() {
        return mData;
    }
}
