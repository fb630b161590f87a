/*
 * Carries a DeviceProfile in one public field. Callers using the empty constructor must set it
 * themselves, since it starts null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class DisableTemperatureDetection {
    public DeviceProfile device;

    public DisableTemperatureDetection(DeviceProfile device) {

        this.device = device;
    }

    public DisableTemperatureDetection() {
    }
}
