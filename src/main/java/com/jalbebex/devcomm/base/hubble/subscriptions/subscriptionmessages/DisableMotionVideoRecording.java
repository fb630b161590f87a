/*
 * Carries one DeviceProfile in a public mutable field, which stays null when the no-argument
 * constructor is used.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class DisableMotionVideoRecording {
    public DeviceProfile device;

    public DisableMotionVideoRecording(DeviceProfile device) {

        this.device = device;
    }

    public DisableMotionVideoRecording() {
    }
}
