/*
 * Wraps a device status reply whose data key holds an array of StatusResponse entries. Each entry
 * nests a device block (battery, status text, network strength, remote IP) and an environment
 * block (temperature), plus creation and update timestamps and a wakeup command. Timestamps stay
 * raw strings until their getters turn them into Date. toString summarizes only the first entry's
 * device block.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Date;

public class StatusDetails extends HubbleResponse {

    /**
     * Null when the reply has no data key and empty when it sends an empty array; toString checks
     * both cases before reading index 0.
     */
    @SerializedName("data")
    private StatusResponse[] mDeviceStatusResponse;

    public StatusDetails() {
    }

    public StatusResponse[] getDeviceStatusResponse() {
        return mDeviceStatusResponse;
    }

    public class DeviceEnvResponse {

        @SerializedName("temperature")
        private float mTemperature;

        public DeviceEnvResponse() {
        }

        public float getTemperature() {
            return mTemperature;
        }
    }

    /**
     * Battery level and temperature are floats, while status and network strength arrive as
     * strings and are returned as they are.
     */
    public class DeviceStatusResponse {

        @SerializedName("battery_level")
        private float mBatteryLevel;

        @SerializedName("battery_temperature")
        private float mBatteryTemperature;

        @SerializedName("status")
        private String mDeviceStatus;

        @SerializedName("network_strength")
        private String mNetworkStrength;

        @SerializedName("remote_ip")
        private String mRemoteIP;

        public DeviceStatusResponse() {
        }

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
    }

    public class StatusResponse {

        @SerializedName("created_at")
        private String mCreatedAt;

        @SerializedName("environment")
        private DeviceEnvResponse mDeviceEnvResponse;

        @SerializedName("device")
        private DeviceStatusResponse mDeviceStatusResponse;

        @SerializedName("updated_at")
        private String mUpdatedAt;

        @SerializedName("wakeup_command")
        private String mWakeupCommand;

        public StatusResponse() {
        }

        /**
         * Parses on every call rather than caching the Date; the string-to-Date conversion is
         * delegated to Config.getLocaleTime.
         */
        public Date getCreatedAt() {
            return Config.getLocaleTime(mCreatedAt);
        }

        public DeviceEnvResponse getDeviceEnvResponse() {
            return mDeviceEnvResponse;
        }

        public DeviceStatusResponse getDeviceStatusResponse() {
            return mDeviceStatusResponse;
        }

        /**
         * Converts through getLocaleTime, resolved from the enclosing scope, again on each call.
         */
        public Date getUpdatedAt() {
            return getLocaleTime(mUpdatedAt);
        }

        public String getWakeupCommand() {
            return mWakeupCommand;
        }
    }

    @Override
    public String toString() {
        // Three guards run in order: the array is present, it has at least one entry, and that
        // first entry has a device block. If any guard fails, the method returns null instead of a
        // summary string.
        if (mDeviceStatusResponse != null
                && mDeviceStatusResponse.length > 0
                && mDeviceStatusResponse[0].getDeviceStatusResponse() != null) {
            DeviceStatusResponse deviceStatusResponse =
                    mDeviceStatusResponse[0].getDeviceStatusResponse();
            // Example: a first entry with battery_temperature 31.5, battery_level 80 and status
            // "online" but no remote_ip gives { Battery Temperature : 31.5, Level : 80.0, device
            // status : online and remote ip : null }. Entries after index 0 are ignored.
            return "{ Battery Temperature : "
                    + deviceStatusResponse.getBatteryTemperature()
                    + ", Level : "
                    + deviceStatusResponse.getBatteryLevel()
                    + ", device status : "
                    + deviceStatusResponse.getDeviceStatus()
                    + " and remote ip : "
                    + deviceStatusResponse.getRemoteIP()
                    + " }";
        }
        return null;
    }
}
