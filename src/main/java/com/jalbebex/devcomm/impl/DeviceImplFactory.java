package com.jalbebex.devcomm.impl;

import base.hubble.database.DeviceProfile;

import com.jalbebex.devcomm.impl.alveza.DeviceCommunicatorImpl_AlveZa;
import com.jalbebex.devcomm.models.IDeviceCommunicator;

/**
 * Every device profile gets the AlveZa communicator; nothing in the profile selects a different
 * implementation.
 */
public class DeviceImplFactory {
    public static IDeviceCommunicator create(DeviceProfile deviceProfile, String apiKey) {
        DeviceCommunicatorImpl_AlveZa deviceCommunicator = new DeviceCommunicatorImpl_AlveZa(deviceProfile, apiKey);
        return deviceCommunicator;
    }
}
