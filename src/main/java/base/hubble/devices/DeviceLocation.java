/*
 * Holds a device's remote and local network addresses, each with up to four port strings, mapped
 * by Gson from the JSON keys named in the annotations. The two-argument constructor records just a
 * local address and first port, while the ten-argument one sets every field.
 */
package base.hubble.devices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Device location response class used to get the response from the GSON and map
 * them to the model class.
 */

public class DeviceLocation implements Serializable {

    /**
     * Defaults to an empty string, unlike the ports, which default to null; code reading this
     * object must handle both forms of absent value.
     */
    @SerializedName("remote_ip")
    public String remoteIp = "";

    /**
     * Ports stay strings and are not parsed here, so non-numeric values pass through unchanged.
     */
    @SerializedName("remote_port_1")
    public String remotePort1 = null;

    @SerializedName("remote_port_2")
    public String remotePort2 = null;

    @SerializedName("remote_port_3")
    public String remotePort3 = null;

    @SerializedName("remote_port_4")
    public String remotePort4 = null;

    @SerializedName("local_ip")
    public String localIp = "";

    @SerializedName("local_port_1")
    public String localPort1 = null;

    @SerializedName("local_port_2")
    public String localPort2 = null;

    @SerializedName("local_port_3")
    public String localPort3 = null;

    @SerializedName("local_port_4")
    public String localPort4 = null;

    /**
     * Leaves remoteIp as the empty string and all remote ports plus local ports 2 to 4 as null.
     */
    public DeviceLocation(String localIp, String localPort1) {
        this.localIp = localIp;
        this.localPort1 = localPort1;
    }

    /**
     * Parameter order is all remote values first, then all local ones; swapping adjacent strings
     * compiles without error.
     */
    public DeviceLocation(String remoteIp, String remotePort1, String remotePort2, String remotePort3, String remotePort4, String localIp,
                          String localPort1, String localPort2, String localPort3, String localPort4) {
        this.remoteIp = remoteIp;
        this.remotePort1 = remotePort1;
        this.remotePort2 = remotePort2;
        this.remotePort3 = remotePort3;
        this.remotePort4 = remotePort4;
        this.localIp = localIp;
        this.localPort1 = localPort1;
        this.localPort2 = localPort2;
        this.localPort3 = localPort3;
        this.localPort4 = localPort4;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getLocalPort1() {
        return localPort1;
    }

    public String getLocalPort2() {
        return localPort2;
    }

    public String getLocalPort3() {
        return localPort3;
    }

    public String getLocalPort4() {
        return localPort4;
    }


    public String getRemoteIp() {
        return remoteIp;
    }


    public String getRemotePort1() {
        return remotePort1;
    }

    public String getRemotePort2() {
        return remotePort2;
    }

    public String getRemotePort3() {
        return remotePort3;
    }

    public String getRemotePort4() {
        return remotePort4;
    }
}
