/*
 * Parcelable bundle of strings that identify an app and the device it runs on, so it can travel in
 * Android Intents and Bundles. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: access token, name, version, unique app ID, device ID, project ID.
 * Any field added or reordered has to change both methods together, or values will land in the
 * wrong fields. Most setters return this for chaining.
 */
package com.jalbebex.framework.service.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable
{
    private String accessToken;
    private String appName;
    private String appUniqueId;
    private String appVersion;
    private String deviceUniqueId;
    private String mProjectID;

    /**
     * Used by the Android framework to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public AppInfo() {
    }

    /**
     * Reads appVersion before appUniqueId, matching writeToParcel rather than the order the fields
     * are declared in.
     */
    public AppInfo(Parcel pc) {
        this.accessToken = pc.readString();
        this.appName = pc.readString();
        this.appVersion = pc.readString();
        this.appUniqueId = pc.readString();
        this.deviceUniqueId = pc.readString();
        this.mProjectID = pc.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppUniqueId() {
        return this.appUniqueId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getDeviceUniqueId() {
        return this.deviceUniqueId;
    }

    public String getProjectID() {
        return this.mProjectID;
    }

    public AppInfo setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public AppInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppInfo setAppUniqueId(String appUniqueId) {
        this.appUniqueId = appUniqueId;
        return this;
    }

    public AppInfo setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public AppInfo setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot take part in a chain.
     */
    public void setProjectID(String sProjectID) {
        this.mProjectID = sProjectID;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        dest.writeString(this.appName);
        dest.writeString(this.appVersion);
        dest.writeString(this.appUniqueId);
        dest.writeString(this.deviceUniqueId);
        dest.writeString(this.mProjectID);
    }
}
