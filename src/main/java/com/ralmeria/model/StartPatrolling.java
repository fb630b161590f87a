/*
 * Wraps one Device reference; the no-arg constructor leaves device null until assigned.
 */
package com.ralmeria.model;

import com.jalbebex.devcomm.Device;

public class StartPatrolling {
    public Device device;

    public StartPatrolling(){

    }

    public StartPatrolling(Device device){
        this.device = device;
    }
}
