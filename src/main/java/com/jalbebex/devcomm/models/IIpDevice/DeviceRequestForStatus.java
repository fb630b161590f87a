/*
 * Holds the same four fields as DeviceRequest but as a separate type; the constructor takes
 * commandName before value, although the fields are declared in the other order.
 */
package com.jalbebex.devcomm.models.IIpDevice;

import com.jalbebex.actors.Actor;

public class DeviceRequestForStatus {
    public Actor from;
    public Object value;
    public String commandName;
    public String setup;

    public DeviceRequestForStatus(Actor from, String commandName, Object value, String setup) {
        this.from = from;
        this.value = value;
        this.commandName = commandName;
        this.setup = setup;
    }

    public DeviceRequestForStatus() {
    }
}
