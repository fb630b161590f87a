/*
 * Message object holding a list of serializable device profiles; the no-argument constructor
 * leaves the public list null.
 */
package com.jalbebex.devcomm.models.mdns.messages;

import base.hubble.devices.SerializableDeviceProfile;

import java.util.List;

public class MdnsScanCompleted {
    public List<SerializableDeviceProfile> devices;

    public MdnsScanCompleted(List<SerializableDeviceProfile> devices) {
        this.devices = devices;
    }

    public MdnsScanCompleted() {
    }
}
