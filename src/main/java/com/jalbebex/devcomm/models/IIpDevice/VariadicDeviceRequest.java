/*
 * Carries a command name with a map of string parameters instead of a single value; the
 * constructor keeps the caller's HashMap itself, so later changes to that map show through.
 */
package com.jalbebex.devcomm.models.IIpDevice;

import com.jalbebex.actors.Actor;

import java.util.HashMap;

public class VariadicDeviceRequest {
    public Actor from;
    public String commandName;
    public HashMap<String, String> params;

    public VariadicDeviceRequest(Actor from, String commandName, HashMap<String, String> params) {
        this.from = from;
        this.commandName = commandName;
        this.params = params;
    }

    public VariadicDeviceRequest() {
    }
}
