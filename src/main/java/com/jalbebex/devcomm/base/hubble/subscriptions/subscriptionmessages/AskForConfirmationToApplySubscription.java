/*
 * Pairs an Actor with a DeviceSubscription in two public fields. The two-argument constructor sets
 * both, in that order, and the empty constructor leaves both null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.subscriptions.DeviceSubscription;

import com.jalbebex.actors.Actor;

public class AskForConfirmationToApplySubscription {
    public Actor from;
    public DeviceSubscription subscription;

    public AskForConfirmationToApplySubscription(Actor from, DeviceSubscription subscription) {
        this.from = from;
        this.subscription = subscription;
    }

    public AskForConfirmationToApplySubscription() {
    }
}
