/*
 * Groups the sending actor, a command name, an untyped value and a setup string; readers must cast
 * value themselves, and the empty constructor leaves all four null.
 */
package com.jalbebex.devcomm.models.IIpDevice;

import com.jalbebex.actors.Actor;

public class DeviceRequest {
    public Actor from;
    public String commandName;
    public Object value;
    public String setup;

    public DeviceRequest(Actor from, String commandName, Object value, String setup) {
        this.from = from;
        this.commandName = commandName;
        this.value = value;
        this.setup = setup;
    }
    public DeviceRequest(){}
}
