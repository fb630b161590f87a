/*
 * Wraps a device status response: Gson fills the wakeup command, timestamps and the nested
 * DeviceEnvironment and DeviceStatusDetail objects, and toString renders a short text summary.
 */
package base.hubble.devices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Device status response class to store the response from GSON.
 */

public class DeviceStatus implements Serializable {

    @SerializedName("environment")
    private DeviceEnvironment mDeviceEnvResponse;

    @SerializedName("wakeup_command")
    private String mWakeupCommand;

    /**
     * Any nested object is left null when its key is absent from the JSON, so callers check it
     * before use.
     */
    @SerializedName("device")
    private DeviceStatusDetail mDeviceStatusResponse;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    @SerializedName("created_at")
    private String mCreatedAt;

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public DeviceEnvironment getDeviceEnvResponse() {
        return mDeviceEnvResponse;
    }

    public DeviceStatusDetail getDeviceStatusResponse() {
        return mDeviceStatusResponse;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public String getWakeupCommand() {
        return mWakeupCommand;
    }

    @Override
    public String toString() {
        // Includes the detail only when present, avoiding a NullPointerException; with no device
        // block and a command of wake it yields "{ wakeup_command :- wake}".
        if (mDeviceStatusResponse != null) {
            return "{ wakeup_command :- " +
                    mWakeupCommand +
                    " and status " +
                    mDeviceStatusResponse.toString() +
                    "}";
        } else {
            return "{ wakeup_command :- " +
                    mWakeupCommand +
                    "}";
        }
    }
}
