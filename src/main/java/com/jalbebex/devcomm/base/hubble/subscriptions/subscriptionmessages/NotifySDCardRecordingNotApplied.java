/*
 * Carries an Actor, a DeviceProfile and a String errorMessage, passed to the constructor in that
 * order. The empty constructor leaves all three public fields null.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;

public class NotifySDCardRecordingNotApplied {
    public DeviceProfile device;
    public Actor from;
    public String errorMessage;

    public NotifySDCardRecordingNotApplied(Actor from, DeviceProfile device, String errorMessage) {
        this.from = from;
        this.device = device;
        this.errorMessage = errorMessage;
    }

    public NotifySDCardRecordingNotApplied() {
    }
}
