/*
 * Device registration response exposing an id, a status flag, a local IP, a net mask and a gateway
 * from its data object. Each outer getter has a fallback for when no data object was sent: null
 * for strings, -1 for the id and false for the status.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class RegistrationDeviceDetails extends HubbleResponse {

    @SerializedName("data")
    private RegisterDeviceResponse mRegisterDeviceResponse;

    public class RegisterDeviceResponse {
        @SerializedName("id")
        private int mID;

        /**
         * Read from device_status as a JSON boolean; false when the key is absent.
         */
        @SerializedName("device_status")
        private boolean mStatus;

        @SerializedName("local_ip")
        private String mLocalIP;

        @SerializedName("net_mask")
        private String mNetMask;

        @SerializedName("gateway")
        private String mGateWay;
    }

    public String getGateWay() {
        if (mRegisterDeviceResponse != null)
            return mRegisterDeviceResponse.mGateWay;
        return null;
    }

    /**
     * -1 for a missing data object, 0 when the object lacks an id key.
     */
    public int getID() {
        if (mRegisterDeviceResponse != null)
            return mRegisterDeviceResponse.mID;
        return -1;
    }

    public String getLocalIP() {
        if (mRegisterDeviceResponse != null)
            return mRegisterDeviceResponse.mLocalIP;
        return null;
    }

    public String getNetMask() {
        if (mRegisterDeviceResponse != null)
            return mRegisterDeviceResponse.mNetMask;
        return null;
    }

    /**
     * Returns false both for a missing data object and for a false status, so the two cases cannot
     * be told apart here.
     */
    public boolean isStatus() {
        if (mRegisterDeviceResponse != null)
            return mRegisterDeviceResponse.mStatus;
        return false;
    }
}
