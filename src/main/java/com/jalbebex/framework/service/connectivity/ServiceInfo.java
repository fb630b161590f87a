package com.jalbebex.framework.service.connectivity;

/**
 * A service the app could advertise to nearby devices (P2PDiscovery.advertiseService): its name,
 * type (e.g. "_camera._tcp.local.") and port.
 */
public class ServiceInfo {
    private final String name;
    private final String type;
    private final int port;

    public ServiceInfo(String name, String type, int port) {
        this.name = name;
        this.type = type;
        this.port = port;
    }
}
