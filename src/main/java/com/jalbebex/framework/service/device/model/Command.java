package com.jalbebex.framework.service.device.model;

/**
 * One command a device accepts (a service or characteristics command of its configuration), as
 * kept in device_command_table.
 */
public class Command {
    private int id;
    private String deviceID;
    private String name;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
