/*
 * Bundles an Actor, a DeviceProfile and a DeviceSubscription, which the constructor takes in that
 * order. That order differs from the order the fields are declared in, and the empty constructor
 * leaves all three null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;
import base.hubble.subscriptions.DeviceSubscription;

import com.jalbebex.actors.Actor;

public class NotifySubscriptionApplied {
    public DeviceSubscription subscription;
    public Actor from;
    public DeviceProfile device;

    public NotifySubscriptionApplied(Actor from, DeviceProfile device, DeviceSubscription subscription) {
        this.from = from;
        this.device = device;
        this.subscription = subscription;
    }

    public NotifySubscriptionApplied() {
    }
}
