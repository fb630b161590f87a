/*
 * Holds the same three fields as SendCommandForStatus and SendCommandForResultAsync; only the
 * class differs, so the type alone tells these messages apart.
 */
package com.jalbebex.devcomm.models.device;

public class SendCommandForResult {
    public String commandName;
    public Object value;
    public String setup;

    public SendCommandForResult(String commandName, Object value, String setup) {
        this.commandName = commandName;
        this.value = value;
        this.setup = setup;
    }

    public SendCommandForResult() {
    }
}
