/*
 * Wraps one Device reference; the empty constructor leaves device null.
 */
package com.ralmeria.model;

import com.jalbebex.devcomm.Device;

public class NextDevice {
    public Device device;

    public NextDevice(){

    }

    public NextDevice(Device device){
        this.device = device;
    }
}
