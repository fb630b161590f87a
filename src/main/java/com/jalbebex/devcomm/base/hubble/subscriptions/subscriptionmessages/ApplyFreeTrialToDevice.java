/*
 * Wraps one DeviceProfile in a public mutable field, and the empty constructor leaves it null for
 * later assignment.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class ApplyFreeTrialToDevice {
    public DeviceProfile device;

    public ApplyFreeTrialToDevice(DeviceProfile device) {
        this.device = device;
    }

    public ApplyFreeTrialToDevice() {
    }
}
