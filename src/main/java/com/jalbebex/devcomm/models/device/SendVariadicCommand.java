/*
 * Pairs a command name with a string-to-string parameter map, keeping the caller's HashMap itself
 * rather than a copy.
 */
package com.jalbebex.devcomm.models.device;

import java.util.HashMap;

public class SendVariadicCommand {
    public String commandName;
    public HashMap<String, String> params;

    public SendVariadicCommand(String commandName, HashMap<String, String> params) {
        this.commandName = commandName;
        this.params = params;
    }

    public SendVariadicCommand() {
    }
}
