/*
 * Holds the details of one device: registration ID, firmware, MAC, model ID, local IP and
 * availability. It travels between components as a Parcelable, for example inside the camera-list
 * broadcast that NetworkChangeReceiver unpacks. Instances are filled through the setters or
 * rebuilt from a Parcel through CREATOR. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them.
 */
package com.jalbebex.framework.service.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * This class is used for holding P2P device details.
 *
 */
public class P2pDevice implements Parcelable {
    /**
     * Parcel uses this to rebuild instances. It delegates to the Parcel constructor, so the two
     * must change together.
     */
    public static final Creator<P2pDevice> CREATOR = new Creator<P2pDevice>() {
        @Override
        public P2pDevice createFromParcel(Parcel source) {
            return new P2pDevice(source);
        }

        @Override
        public P2pDevice[] newArray(int size) {
            return new P2pDevice[size];
        }
    };

    private String                         mRegistrationId;
    private String                         mFwVersion;
    private String                         mMacAddress;
    private String                         mModelId;
    private String                         mLocalIp;
    /**
     * Stays false until setAvailable is called.
     */
    private boolean                        mAvailable;

    public P2pDevice() {
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public String getLocalIp() {
        return mLocalIp;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getModelId() {
        return mModelId;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    /**
     * True only for the three listed model IDs, and the match is exact and case-sensitive. It
     * calls equals on mModelId, so setModelId must have been called first.
     */
    public boolean isDeviceSupportLocalTLSComm() {
        return ((mModelId.equals("0068")) ||
                (mModelId.equals("0072")) ||
                (mModelId.equals("0168")));
    }

    public void setAvailable(boolean available) {
        this.mAvailable = available;
    }

    public void setFwVersion(String mFwVersion) {
        this.mFwVersion = mFwVersion;
    }

    public void setLocalIp(String mLocalIp) {
        this.mLocalIp = mLocalIp;
    }

    public void setMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public void setModelId(String mModelId) {
        this.mModelId = mModelId;
    }

    public void setRegistrationId(String mRegistrationId) {
        this.mRegistrationId = mRegistrationId;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "registrationId %s, fw version %s, mac %s, model id %s, local ip %s, available %s",
                mRegistrationId, mFwVersion, mMacAddress, mModelId, mLocalIp, String.valueOf(mAvailable));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * The order here is the wire format: five strings, then one byte for availability, written as
     * 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRegistrationId);
        dest.writeString(mFwVersion);
        dest.writeString(mMacAddress);
        dest.writeString(mModelId);
        dest.writeString(mLocalIp);
        dest.writeByte(mAvailable ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the same order as writeToParcel, so a new field has to go at the same position
     * in both methods. Any non-zero byte is read as available.
     */
    public P2pDevice(Parcel in) {
        this.mRegistrationId = in.readString();
        this.mFwVersion = in.readString();
        this.mMacAddress = in.readString();
        this.mModelId = in.readString();
        this.mLocalIp = in.readString();
        this.mAvailable = in.readByte() != 0;
    }
}
