/*
 * Holds a command name, untyped value and setup string, the same fields as both
 * SendCommandForResult classes; only the type distinguishes it from them.
 */
package com.jalbebex.devcomm.models.device;

public class SendCommandForStatus {
    public String commandName;
    public Object value;
    public String setup;

    public SendCommandForStatus(String commandName, Object value, String setup) {
        this.commandName = commandName;
        this.value = value;
        this.setup = setup;
    }

    public SendCommandForStatus() {
    }
}
