/*
 * Wraps one Device reference; the no-arg constructor leaves device null until assigned.
 */
package com.ralmeria.model;

import com.jalbebex.devcomm.Device;

public class PreviousDevice {
    public Device device;

    public PreviousDevice(){

    }

    public PreviousDevice(Device device){
        this.device = device;
    }
}
