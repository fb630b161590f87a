/*
 * Wraps one DeviceProfile by reference; the field stays null when built empty.
 */
package com.jalbebex.devcomm.models.device;

import base.hubble.database.DeviceProfile;

public class CreateDevice {
    public DeviceProfile device;

    public CreateDevice(DeviceProfile dev) {
        device = dev;
    }
    public CreateDevice(){}
}
