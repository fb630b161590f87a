/*
 * Holds one DeviceProfile in a public mutable field, which stays null until set when the empty
 * constructor is used.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class EnableMotionVideoRecording {
    public DeviceProfile device;

    public EnableMotionVideoRecording(DeviceProfile device) {

        this.device = device;
    }

    public EnableMotionVideoRecording() {
    }
}
