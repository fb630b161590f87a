/*
 * Request body that carries one device command: only the command string is written to JSON, while
 * the registration id, device address and basic-auth credentials stay as Java-side values for the
 * caller that sends it. The two constructors differ only in whether the device address is set up
 * front.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class SendCommand extends HubbleRequest {

    /**
     * Defaults copied into the credential fields at construction, so a request has a user and
     * password even if the setters are never called.
     */
    public static final String DEFAULT_BASIC_AUTH_USR = "camera" ;
    public static final String DEFAULT_CAM_PWD = "000000" ;

    @SerializedName("command")
    private String mCommand ;

    @Expose(serialize = false, deserialize = false)
    private String mRegistrationID;

    /**
     * transient keeps these three fields out of Gson serialization entirely; the address stays
     * null unless the four-argument constructor or setDeviceIP sets it.
     */
    private transient String mDeviceIP ;
    private transient String mDeviceAuthUser = DEFAULT_BASIC_AUTH_USR;
    private transient String mDevicePassword = DEFAULT_CAM_PWD;

    public SendCommand(String mLocale, String mRegistrationID, String mCommand) {
        super(mLocale);
        this.mRegistrationID = mRegistrationID;
        this.mCommand = mCommand;
    }

    public String getCommand() {
        return mCommand;
    }

    public String getDeviceAuthUser() {
        return mDeviceAuthUser;
    }

    public String getDeviceIP() {
        return mDeviceIP;
    }

    public String getDevicePassword() {
        return mDevicePassword;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }

    public void setCommand(String mCommand) {
        this.mCommand = mCommand;
    }

    public void setDeviceAuthUser(String mDeviceAuthUser) {
        this.mDeviceAuthUser = mDeviceAuthUser;
    }

    public void setDeviceIP(String mDeviceIP) {
        this.mDeviceIP = mDeviceIP;
    }

    public void setDevicePassword(String mDevicePassword) {
        this.mDevicePassword = mDevicePassword;
    }

    public void setRegistrationID(String mRegistrationID) {
        this.mRegistrationID = mRegistrationID;
    }

    public SendCommand(String mLocale, String mRegistrationID, String mCommand, String mDeviceIP) {
        super(mLocale);
        this.mRegistrationID = mRegistrationID;
        this.mCommand = mCommand;
        this.mDeviceIP = mDeviceIP ;
    }
}
