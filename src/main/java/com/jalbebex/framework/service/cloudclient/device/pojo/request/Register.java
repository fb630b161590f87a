/*
 * Carries a device's registration details to the cloud, with public fields that Gson writes under
 * their snake_case keys. The constructors set only name, registration id, firmware version and
 * time zone. Host router, SSID, local IP, mode and parent id stay null until their setters are
 * called.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class Register extends HubbleRequest {

    /**
     * The fields are public as well as having getters and setters, so they can also be changed
     * directly.
     */
    @SerializedName("firmware_version")
    public String mFirmwareVersion;

    @SerializedName("host_router")
    public String mHostRouter;

    @SerializedName("host_ssid")
    public String mHostSSID;

    @SerializedName("local_ip")
    public String mLocalIP;

    @SerializedName("mode")
    public String mMode;

    @SerializedName("name")
    public String mName;

    @SerializedName("parent_id")
    public String mParentID;

    @SerializedName("registration_id")
    public String mRegistrationID;

    @SerializedName("time_zone")
    public String mTimeZone;

    /**
     * The entity id goes to the HubbleRequest constructor; it is not stored in any field of this
     * class.
     */
    public Register(final String entity_id, final String name, final String registration_id, final String firmware_version, final String time_zone) {
        super(entity_id);
        mName = name;
        mRegistrationID = registration_id;
        mFirmwareVersion = firmware_version;
        mTimeZone = time_zone;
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

    public String getLocalIP() {
        return mLocalIP;
    }

    public String getMode() {
        return mMode;
    }

    public String getName() {
        return mName;
    }

    public String getParentID() {
        return mParentID;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setFirmwareVersion(final String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public void setHostRouter(final String hostRouter) {
        mHostRouter = hostRouter;
    }

    public void setHostSSID(final String hostSSID) {
        mHostSSID = hostSSID;
    }

    public void setLocalIP(final String localIP) {
        mLocalIP = localIP;
    }

    public void setMode(final String mode) {
        mMode = mode;
    }

    public void setName(final String name) {
        mName = name;
    }

    public void setParentID(final String parentID) {
        mParentID = parentID;
    }

    public void setRegistrationID(final String registrationID) {
        mRegistrationID = registrationID;
    }

    public void setTimeZone(final String timeZone) {
        mTimeZone = timeZone;
    }

    /**
     * There is no explicit super call, so Java runs HubbleRequest's no-argument constructor and
     * the entity id is left to whatever default that constructor sets.
     */
    public Register(final String name, final String registration_id, final String firmware_version, final String time_zone) {
        mName = name;
        mRegistrationID = registration_id;
        mFirmwareVersion = firmware_version;
        mTimeZone = time_zone;
    }


}
