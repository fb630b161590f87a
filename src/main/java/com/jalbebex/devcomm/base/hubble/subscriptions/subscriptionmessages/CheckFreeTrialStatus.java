/*
 * Pairs an Actor and a DeviceProfile. The constructor takes the actor first even though the fields
 * declare the device first, and the empty constructor leaves both null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class CheckFreeTrialStatus {
    public DeviceProfile device;
    public Actor from;

    public CheckFreeTrialStatus(Actor from, DeviceProfile device) {
        this.from = from;
        this.device = device;
    }

    public CheckFreeTrialStatus() {
    }
}
