/*
 * Holds a single DeviceProfile reference. The one-argument constructor stores it unchanged, and
 * the empty one leaves it null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class DisableMotionVideoRecordingOnSDCard {
    public DeviceProfile device;

    public DisableMotionVideoRecordingOnSDCard(DeviceProfile device) {

        this.device = device;
    }

    public DisableMotionVideoRecordingOnSDCard() {
    }
}
