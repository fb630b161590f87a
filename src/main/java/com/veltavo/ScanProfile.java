package com.veltavo;

import java.net.InetAddress;

/**
 * One camera a scan knows of or found: its address and HTTP port on the LAN, its MAC (colon form),
 * and whether the last scan saw it on the local network.
 */
public class ScanProfile {
    private InetAddress inetAddress;
    private int port;
    private String mac;
    /**
     * Starts empty, not null, and nothing in this class sets it.
     */
    private String modelId = "";
    /**
     * Stays false until setInLocal(true) is called.
     */
    private boolean inLocal;

    /**
     * The MAC is expected in colon form; add_colon_to_mac converts the form without colons.
     */
    public ScanProfile(InetAddress inetAddress, int port, String mac) {
        this.inetAddress = inetAddress;
        this.port = port;
        this.mac = mac;
    }

    public InetAddress get_inetAddress() {
        return inetAddress;
    }

    public int get_port() {
        return port;
    }

    public String get_MAC() {
        return mac;
    }

    /** The model id is not part of a scan reply, so it is empty unless the profile carried one. */
    public String getModelId() {
        return modelId;
    }

    public void setInLocal(boolean inLocal) {
        this.inLocal = inLocal;
    }
}
