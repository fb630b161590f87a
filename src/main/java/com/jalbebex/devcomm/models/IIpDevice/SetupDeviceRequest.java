/*
 * Pairs the requesting actor with a WifiAccessPoint, which carries the ssid and key; nothing in
 * this class checks either value.
 */
package com.jalbebex.devcomm.models.IIpDevice;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.models.WifiAccessPoint;

public class SetupDeviceRequest {
    public Actor from;
    public WifiAccessPoint wifiAccessPoint;

    public SetupDeviceRequest(Actor from, WifiAccessPoint wifiAccessPoint) {
        this.from = from;
        this.wifiAccessPoint = wifiAccessPoint;
    }

    public SetupDeviceRequest(){

    }
}
