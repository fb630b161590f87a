/*
 * Carries one DeviceProfile in a public field, which the no-argument constructor leaves null for a
 * caller to fill in.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class EnableSoundDetection {
    public DeviceProfile device;

    public EnableSoundDetection(DeviceProfile device) {

        this.device = device;
    }

    public EnableSoundDetection() {
    }
}
