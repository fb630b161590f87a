package com.jalbebex.framework.service.device.model;

/**
 * One base attribute of a device (an &lt;item&gt; of its configuration), as kept in
 * device_attribute_table.
 */
public class Attribute {
    private int id;
    private String deviceID;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceId(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
