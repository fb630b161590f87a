/*
 * Pairs a command name with an untyped value and, unlike the IIpDevice request types, holds no
 * sender actor.
 */
package com.jalbebex.devcomm.models.device;

public class SendCommand {
    public String commandName;
    public Object value;

    public SendCommand(String commandName, Object value) {
        this.commandName = commandName;
        this.value = value;
    }

    public SendCommand() {
    }
}
