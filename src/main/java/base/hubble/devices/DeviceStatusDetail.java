/*
 * Holds the nested device block of a status response: battery level and temperature as floats and
 * status, remote IP and network strength as strings, filled by Gson.
 */
package base.hubble.devices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stores the device status detail,
 * used to store the response from the GSON to the model class
 */

public class DeviceStatusDetail implements Serializable {

    /**
     * Primitive float, so an absent key reads as 0 and cannot be told apart from a real zero.
     */
    @SerializedName("battery_level")
    private float mBatteryLevel;

    @SerializedName("status")
    private String mDeviceStatus;

    @SerializedName("remote_ip")
    private String mRemoteIP;

    @SerializedName("network_strength")
    private String mNetworkStrength;

    @SerializedName("battery_temperature")
    private float mBatteryTemperature;

    public float getBatteryLevel() {
        return mBatteryLevel;
    }

    public float getBatteryTemperature() {
        return mBatteryTemperature;
    }

    public String getDeviceStatus() {
        return mDeviceStatus;
    }

    public String getNetworkStrength() {
        return mNetworkStrength;
    }

    public String getRemoteIP() {
        return mRemoteIP;
    }

    @Override
    public String toString() {
        // Leaves out battery temperature and remote IP; a null string field prints as "null".
        return " battery level " + mBatteryLevel + " and device status :- " + mDeviceStatus + ", streagth :- " + mNetworkStrength;
    }
}
