/*
 * Wraps a single DeviceProfile. The constructor keeps the given reference, and the empty
 * constructor leaves the field null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class EnableMotionVideoRecordingOnSDCard {
    public DeviceProfile device;

    public EnableMotionVideoRecordingOnSDCard(DeviceProfile device) {
        this.device = device;
    }

    public EnableMotionVideoRecordingOnSDCard() {
    }
}
