/*
 * Wraps one DeviceProfile in a public field, and the empty constructor leaves that field null
 * until it is assigned.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class DisableSoundDetection {
    public DeviceProfile device;

    public DisableSoundDetection(DeviceProfile device) {

        this.device = device;
    }

    public DisableSoundDetection() {
    }
}
