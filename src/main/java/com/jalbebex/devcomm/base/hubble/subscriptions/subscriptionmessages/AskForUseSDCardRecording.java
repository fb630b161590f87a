/*
 * Carries one DeviceProfile in a public field. It is stored as given, or left null by the empty
 * constructor.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

public class AskForUseSDCardRecording {
    public DeviceProfile device;

    public AskForUseSDCardRecording(DeviceProfile device) {

        this.device = device;
    }

    public AskForUseSDCardRecording() {
    }
}
