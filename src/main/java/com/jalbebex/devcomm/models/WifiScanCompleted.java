/*
 * Wraps a list of WifiAccessPoint entries; the list is stored as given, not copied.
 */
package com.jalbebex.devcomm.models;

import java.util.List;

public class WifiScanCompleted {
    public List<WifiAccessPoint> devices;

    public WifiScanCompleted(List<WifiAccessPoint> devices){
        this.devices = devices;
    }
    public WifiScanCompleted(){

    }
}
