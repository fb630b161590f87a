/*
 * Bundles an Actor and a DeviceProfile, given to the constructor in that order. The empty
 * constructor leaves both public fields null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class DoFlow {
    public Actor from;
    public DeviceProfile device;

    public DoFlow(Actor from, DeviceProfile device) {
        this.from = from;
        this.device = device;
    }

    public DoFlow() {
    }
}
