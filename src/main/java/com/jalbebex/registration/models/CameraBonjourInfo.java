/*
 * Holds one camera found over mDNS for the set-up access-point list, tagged with the mDNS scan
 * type. Two entries are equal only when name, address and MAC all match, so the same announcement
 * seen again compares equal.
 */
package com.jalbebex.registration.models;

/**
 * A camera announced on the LAN over mDNS: its service name (e.g. "CameraHD-0066-...") and the
 * address and MAC from its TXT record.
 */
public class CameraBonjourInfo extends ApScanBase {
    private final String cameraName;
    private final String ipAddress;
    private final String macAddress;

    public CameraBonjourInfo(String cameraName, String ipAddress, String macAddress) {
        super(TYPE_MDNS);
        this.cameraName = cameraName;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }

    public String getCameraName() {
        return cameraName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraBonjourInfo)) {
            return false;
        }
        CameraBonjourInfo other = (CameraBonjourInfo) o;
        return equal(cameraName, other.cameraName) && equal(ipAddress, other.ipAddress)
                && equal(macAddress, other.macAddress);
    }

    /**
     * Hashes the name alone, which stays consistent with equals because equal entries always have
     * equal names; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        return cameraName == null ? 0 : cameraName.hashCode();
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
