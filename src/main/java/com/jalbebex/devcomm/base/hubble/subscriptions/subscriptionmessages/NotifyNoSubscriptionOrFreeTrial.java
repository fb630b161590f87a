/*
 * Pairs an Actor with a DeviceProfile, both public and mutable. The constructor takes the actor
 * first, and the empty constructor leaves both fields null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class NotifyNoSubscriptionOrFreeTrial {
    public DeviceProfile device;
    public Actor from;

    public NotifyNoSubscriptionOrFreeTrial(Actor from, DeviceProfile device) {
        this.from = from;
        this.device = device;
    }

    public NotifyNoSubscriptionOrFreeTrial() {
    }
}
