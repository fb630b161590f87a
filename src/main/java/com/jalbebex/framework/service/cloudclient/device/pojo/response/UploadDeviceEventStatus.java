/*
 * Holds the result of a device event upload; data sits behind getData, while message and status
 * are public fields read directly.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;

public class UploadDeviceEventStatus {
    @SerializedName("data")
    private String mData;
    @SerializedName("message")
    public String mMessage;
    @SerializedName("status")
    public int mStatus;

    public UploadDeviceEventStatus() {
    }

    public String getData(){
        return mData;
    }
}
