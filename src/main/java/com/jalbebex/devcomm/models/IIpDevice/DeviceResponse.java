/*
 * Mirrors DeviceError field for field with a sender actor, a DeviceCommand and an untyped value;
 * being a distinct class, it can be told apart by type alone.
 */
package com.jalbebex.devcomm.models.IIpDevice;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.DeviceCommand;

public class DeviceResponse {
    public Actor from;
    public DeviceCommand command;
    public Object value;

    public DeviceResponse(Actor from, DeviceCommand command, Object value) {
        this.from = from;
        this.command = command;
        this.value = value;
    }

    public DeviceResponse() {
    }
}
