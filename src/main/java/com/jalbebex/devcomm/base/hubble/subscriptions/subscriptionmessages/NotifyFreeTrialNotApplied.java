/*
 * Bundles an Actor, a DeviceProfile and a String errorMessage, which the three-argument
 * constructor sets in that order. The empty constructor leaves all three fields null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class NotifyFreeTrialNotApplied {
    public DeviceProfile device;
    public Actor from;
    public String errorMessage;

    public NotifyFreeTrialNotApplied(Actor from, DeviceProfile device, String errorMessage) {
        this.from = from;
        this.device = device;
        this.errorMessage = errorMessage;
    }

    public NotifyFreeTrialNotApplied() {
    }
}
