package base.hubble.devices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Device Environment Response model class to store the response of the network API
 * using Gson.
 */

public class DeviceEnvironment implements Serializable {

    /**
     * Defaults to 0 when the response has no temperature, so a missing value cannot be told apart
     * from a reading of zero.
     */
    @SerializedName("temperature")
    private float mTemperature;

    public float getTemperature() {
        return mTemperature;
    }
}
