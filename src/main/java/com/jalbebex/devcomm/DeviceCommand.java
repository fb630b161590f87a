/*
 * Data holder for one device command: the name callers look it up by, the command text it maps to,
 * its type, and an optional list of accepted values.
 */
package com.jalbebex.devcomm;

import com.jalbebex.devcomm.models.Constants;

import java.util.ArrayList;

public class DeviceCommand {

    public String name;
    public String command;
    public Constants.CommandType commandType;
    /**
     * Each entry built by DeviceCommandFactory passes null here.
     */
    public ArrayList<String> acceptedValues;

    public DeviceCommand(String name, String command, Constants.CommandType commandType, ArrayList<String> acceptedValues) {
        this.name = name;
        this.command = command;
        this.commandType = commandType;
        this.acceptedValues = acceptedValues;
    }

    public DeviceCommand() {
    }

}
