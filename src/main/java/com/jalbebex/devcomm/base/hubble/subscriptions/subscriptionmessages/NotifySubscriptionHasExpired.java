/*
 * Pairs an Actor with a DeviceSubscription, which the constructor takes in that order. The empty
 * constructor leaves both public fields null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.subscriptions.DeviceSubscription;

import com.jalbebex.actors.Actor;

public class NotifySubscriptionHasExpired {
    public DeviceSubscription subscription;
    public Actor actor;

    public NotifySubscriptionHasExpired(Actor actor, DeviceSubscription subscription) {
        this.actor = actor;
        this.subscription = subscription;
    }

    public NotifySubscriptionHasExpired() {
    }
}
