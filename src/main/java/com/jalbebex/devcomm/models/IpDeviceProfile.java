/*
 * Plain record of a device's ip, port, family and registration id; isLocal starts false.
 */
package com.jalbebex.devcomm.models;

public class IpDeviceProfile {
    public String ip;
    public boolean isLocal = false;
    public Constants.DeviceFamily family;
    public String port;
    public String registrationId;
}
