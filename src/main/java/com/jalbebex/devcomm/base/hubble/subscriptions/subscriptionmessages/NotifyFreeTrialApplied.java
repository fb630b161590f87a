/*
 * Holds an Actor and a DeviceProfile in public fields, set actor first by the constructor. The
 * empty constructor leaves both null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class NotifyFreeTrialApplied {
    public DeviceProfile device;
    public Actor from;

    public NotifyFreeTrialApplied(Actor from, DeviceProfile device) {
        this.from = from;
        this.device = device;
    }

    public NotifyFreeTrialApplied() {
    }
}
