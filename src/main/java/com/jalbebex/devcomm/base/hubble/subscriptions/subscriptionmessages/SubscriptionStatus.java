/*
 * Wraps a List of DeviceSubscription objects. The constructor stores the given list itself without
 * copying it, so changes made through either reference are shared, and the empty constructor
 * leaves the field null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.subscriptions.DeviceSubscription;

import java.util.List;

public class SubscriptionStatus {
    public List<DeviceSubscription> subscriptions;

    public SubscriptionStatus(List<DeviceSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public SubscriptionStatus() {
    }
}
