/*
 * Holds an Actor and a DeviceProfile. The constructor's parameters come actor then device, while
 * the order of its assignments has no effect on the result.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class NotifySDCardRecordingApplied {
    public Actor from;
    public DeviceProfile device;

    public NotifySDCardRecordingApplied(Actor from, DeviceProfile device) {
        this.device = device;
        this.from = from;
    }

    public NotifySDCardRecordingApplied() {
    }
}
