/*
 * Holds an Actor and a DeviceProfile, passed to the constructor actor first. Both fields stay null
 * under the empty constructor.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class GetUserSubscription {
    public DeviceProfile device;
    public Actor from;

    public GetUserSubscription(Actor from, DeviceProfile device) {
        this.from = from;
        this.device = device;
    }

    public GetUserSubscription() {
    }
}
