/*
 * Carries one DeviceProfile reference in a public field, which is null when the object is built
 * with the empty constructor.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class GetSerializableDeviceProfile {
    public DeviceProfile device;

    public GetSerializableDeviceProfile(DeviceProfile device) {
        this.device = device;
    }

    public GetSerializableDeviceProfile() {
    }
}
