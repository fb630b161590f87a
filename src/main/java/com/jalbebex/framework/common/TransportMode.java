package com.jalbebex.framework.common;

/**
 * TransportMode enumerator defines the 'mode' of communication channel between
 * application and Device.
 */
public enum TransportMode {

    /** WIFI adhoc mode. */
    WI_FI_ADHOC,

    /** WIFI P2P connection. */
    WI_FI_P2P,

    /**
     * The only mode without its own description.
     */
    WI_FI_HUBBLE,

    /** The bluetooth. */
    BLUETOOTH,

    /** The ble. */
    BLE,

    /** WIFI Device on Home WiFi network . */
    WI_FI_ROUTER,

    /** TCP /IP connection. */
    LAN,

    /** TCP/IP + WiFi connection. */
    LAN_WIFI_ROUTER
}
