/*
 * Wraps a command reply. The data object holds the device's response under device_response. That
 * response can be read directly through the outer getDeviceCommandResponse or through the nested
 * object. Setters let callers replace the nested object or its response after parsing.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class SendCommandDetails extends HubbleResponse {

    @SerializedName("data")
    private SendCommandResponse mSendCommandResponse;

    /**
     * Inner class mapped from the data key; its setter changes what the outer getter returns.
     */
    public class SendCommandResponse {

        @SerializedName("device_response")
        private DeviceSendCommandResponse mDeviceCommandResponse;

        public DeviceSendCommandResponse getDeviceCommandResponse() {
            return mDeviceCommandResponse;
        }


        public void setDeviceCommandResponse(DeviceSendCommandResponse deviceCommandResponse) {
            this.mDeviceCommandResponse = deviceCommandResponse;
        }
    }

    /**
     * Returns null when there is no data object, or when that object has no device_response key.
     */
    public DeviceSendCommandResponse getDeviceCommandResponse() {
        if (mSendCommandResponse != null)
            return mSendCommandResponse.mDeviceCommandResponse;
        return null;
    }

    public SendCommandResponse getSendCommandResponse() {
        return mSendCommandResponse;
    }

    /**
     * Replacing the nested object also changes what getDeviceCommandResponse returns; passing null
     * makes it return null.
     */
    public void setSendCommandResponse(SendCommandResponse sendCommandResponse) {
        this.mSendCommandResponse = sendCommandResponse;
    }

}
