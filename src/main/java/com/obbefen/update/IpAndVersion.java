/*
 * Pairs a device IP string with a version string in public fields set by the constructor.
 */
package com.obbefen.update;

public class IpAndVersion {
    public String device_ip;
    public String device_version;

    public IpAndVersion(String ip, String version) {
        this.device_ip = ip;
        this.device_version = version;
    }
}
