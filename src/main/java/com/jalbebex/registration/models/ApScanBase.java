package com.jalbebex.registration.models;

/**
 * A camera found during setup, as the access-point list shows it: either a camera's own Wi-Fi
 * access point (NameAndSecurity) or a camera announced on the LAN over mDNS (CameraBonjourInfo).
 * The type is the framework's setup scan type.
 */
public class ApScanBase extends com.jalbebex.framework.core.connectivityManager.setup.ApScanBase {
    /**
     * The type strings handed to the framework's scan type; each subclass fixes one in its
     * constructor.
     */
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MDNS = "mdns";

    public ApScanBase(String type) {
        super(type);
    }
}
