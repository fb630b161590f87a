/*
 * Shares its command name, value and setup fields with SendCommandForResult and
 * SendCommandForStatus, so only its type sets it apart from them.
 */
package com.jalbebex.devcomm.models.device;

public class SendCommandForResultAsync {
    public String commandName;
    public Object value;
    public String setup;

    public SendCommandForResultAsync(String commandName, Object value, String setup) {
        this.commandName = commandName;
        this.value = value;
        this.setup = setup;
    }

    public SendCommandForResultAsync() {
    }
}
