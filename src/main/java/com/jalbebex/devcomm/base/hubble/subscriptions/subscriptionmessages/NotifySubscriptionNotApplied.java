/*
 * Holds an Actor and a DeviceProfile in public fields. The constructor takes the actor first, and
 * the empty constructor leaves both null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class NotifySubscriptionNotApplied {
    public DeviceProfile device;
    public Actor from;

    public NotifySubscriptionNotApplied(Actor from, DeviceProfile device) {
        this.from = from;
        this.device = device;
    }

    public NotifySubscriptionNotApplied() {
    }
}
