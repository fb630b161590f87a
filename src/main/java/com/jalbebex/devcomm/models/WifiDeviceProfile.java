package com.jalbebex.devcomm.models;

/**
 * These fields hide the same-named fields of IpDeviceProfile. The constructor sets both
 * copies, so reading them through an IpDeviceProfile reference gives the values set here.
 */
public class WifiDeviceProfile extends IpDeviceProfile{
    public Constants.DeviceFamily family;
    public WifiAccessPoint accessPoint;
    public boolean isLocal;
    public String port;
    public String ip;
    public String registrationId;

    public WifiDeviceProfile(Constants.DeviceFamily family, WifiAccessPoint accessPoint, boolean isLocal, String port, String ip, String registrationId) {
        super();
        this.family = family;
        this.accessPoint = accessPoint;
        this.isLocal = isLocal;
        this.port = port;
        this.ip = ip;
        this.registrationId = registrationId;
        super.family = family;
        super.isLocal = isLocal;
        super.port = port;
        super.ip = ip;
        super.registrationId = registrationId;
    }
}
