/*
 * Groups the sending actor, a DeviceCommand and an untyped value into one object; the no-argument
 * constructor leaves every field null.
 */
package com.jalbebex.devcomm.models.IIpDevice;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.DeviceCommand;

public class DeviceError {

    public Actor from;
    public DeviceCommand command;
    public Object value;

    public DeviceError(Actor from, DeviceCommand command, Object value) {
        this.from = from;
        this.command = command;
        this.value = value;
    }
    public DeviceError(){}
}
