package base.hubble.devices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "zenvivio" object of a device profile from the Gson response: the device's ZenviVio P2P sid
 * and password.
 */
public class DeviceZenviVio implements Serializable {
    /**
     * Either key missing from the JSON leaves its field null. The class declares no
     * serialVersionUID, so Java derives one from the class shape.
     */
    @SerializedName("sid")
    public String sid;
    /**
     * Holds a password value as received; keep it out of logs.
     */
    @SerializedName("password")
    public String password;

    public String getSid() {
        return sid;
    }

    public String getPassword() {
        return password;
    }
}
