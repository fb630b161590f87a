/*
 * Reports a job's status. The data object holds the job input (a device id), the output (the
 * device's response message) and a status string. Callers reach the message through
 * getData().getOutput(). Each level must be checked for null, because a missing key leaves that
 * level null.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class JobStatusResponse extends HubbleResponse {

    @SerializedName("data")
    private Data mData;

    public class Input {

        @SerializedName("device_id")
        private String mDeviceID;

        public String getDeviceID() {
            return mDeviceID;
        }

        public void setDeviceID(String deviceID) {
            this.mDeviceID = deviceID;
        }
    }

    public class Output {

        @SerializedName("DeviceResponseMessage")
        private String mResponseMessage;

        public String getResponseMessage() {
            return mResponseMessage;
        }

        public void setResponseMessage(String responseMessage) {
            this.mResponseMessage = responseMessage;
        }
    }

    /**
     * Exposes no getter for its input field, so the device id cannot be read through Data.
     */
    public class Data {

        @SerializedName("input")
        private Input mInput;

        @SerializedName("output")
        private Output mOutput;

        @SerializedName("status")
        private String mStatus;

        public Output getOutput() {
            return mOutput;
        }

        /**
         * Status text as sent; this class does not interpret it.
         */
        public String getStatus() {
            return mStatus;
        }

        public void setOutput(Output output) {
            this.mOutput = output;
        }

        public void setStatus(String status) {
            this.mStatus = status;
        }
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        this.mData = data;
    }
}
