/*
 * Pairs a DeviceProfile with a FreeTrial. The constructor takes the device first even though the
 * freeTrial field is declared first, and the empty constructor leaves both null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;
import base.hubble.database.FreeTrial;

public class FreeTrialStatus {
    public FreeTrial freeTrial;
    public DeviceProfile device;

    public FreeTrialStatus(DeviceProfile device, FreeTrial freeTrial) {
        this.device = device;
        this.freeTrial = freeTrial;
    }

    public FreeTrialStatus() {
    }
}
