/*
 * Request body for updating a device's stored attributes: the name, mode, firmware version, host
 * router, host SSID and time zone are written under their JSON keys, and the registration id is
 * held alongside them for the caller. Only the locale and the registration id come through the
 * constructor. Every other field starts null and is filled through its setter or by direct
 * assignment.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class UpdateDevice extends HubbleRequest {

    @Expose(serialize = false, deserialize = false)
    private String mRegistrationID;

    /**
     * These fields are public, so callers may assign them directly instead of using the setters; a
     * default Gson does not write nulls, so any field left null is omitted from the body.
     */
    @SerializedName("name")
    public String mName;

    @SerializedName("mode")
    public String mMode;

    @SerializedName("firmware_version")
    public String mFirmwareVersion;

    @SerializedName("host_router")
    public String mHostRouter;

    @SerializedName("host_ssid")
    public String mHostSSID;

    @SerializedName("time_zone")
    public String mTimeZone;

    public UpdateDevice(String mLocale, String mRegistrationID) {
        super(mLocale);
        this.mRegistrationID = mRegistrationID;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getHostRouter() {
        return mHostRouter;
    }

    public String getHostSSID() {
        return mHostSSID;
    }

    public String getMode() {
        return mMode;
    }

    public String getName() {
        return mName;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setFirmwareVersion(String mFirmwareVersion) {
        this.mFirmwareVersion = mFirmwareVersion;
    }

    public void setHostRouter(String mHostRouter) {
        this.mHostRouter = mHostRouter;
    }

    public void setHostSSID(String mHostSSID) {
        this.mHostSSID = mHostSSID;
    }

    public void setMode(String mMode) {
        this.mMode = mMode;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setRegistrationID(String mRegistrationID) {
        this.mRegistrationID = mRegistrationID;
    }

    public void setTimeZone(String mTimeZone) {
        this.mTimeZone = mTimeZone;
    }
}
