/*
 * Holds the data every device kind shares: a type code fixed at construction, plus identity and
 * metadata fields that are filled in later through setters. Concrete subclasses pass one of the
 * DeviceProfile constants to the constructor. Because Device implements DeviceProfile, subclasses
 * can name those constants without qualification.
 */
package com.jalbebex.framework.device;

import java.io.Serializable;

public abstract class Device implements DeviceProfile, Serializable {

    private long mDeviceType;
    private int mID;

    private String mName;
    private String mUUID;
    private String mMACAddress;
    private String mFirmwareVersion;
    private String mSnapURL;
    private String mRegistrationAt;
    
    /**
     * The type has no setter, so it keeps the value given here; the ID stays 0 and the strings
     * stay null until their setters are called.
     */
    public Device(long deviceType) {
        mDeviceType = deviceType;
    }

    public long getDeviceType() {
        return mDeviceType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public int getID() {
        return mID;
    }

    public String getMACAddress() {
        return mMACAddress;
    }

    public String getName() {
        return mName;
    }

    public String getRegistrationAt() {
        return mRegistrationAt;
    }

    public String getSnapURL() {
        return mSnapURL;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public void setID(int iD) {
        mID = iD;
    }

    public void setMACAddress(String mACAddress) {
        mMACAddress = mACAddress;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRegistrationAt(String registrationAt) {
        mRegistrationAt = registrationAt;
    }

    public void setSnapURL(String snapURL) {
        mSnapURL = snapURL;
    }

    public void setUUID(String uUID) {
        mUUID = uUID;
    }    
}
