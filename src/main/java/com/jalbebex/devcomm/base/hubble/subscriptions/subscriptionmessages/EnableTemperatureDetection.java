/*
 * Holds one DeviceProfile in a public field, and the empty constructor leaves it null for later
 * assignment.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class EnableTemperatureDetection {
    public DeviceProfile device;

    public EnableTemperatureDetection(DeviceProfile device) {

        this.device = device;
    }

    public EnableTemperatureDetection() {
    }
}
