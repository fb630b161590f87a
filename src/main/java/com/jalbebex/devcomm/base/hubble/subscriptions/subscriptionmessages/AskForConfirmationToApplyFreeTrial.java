/*
 * Wraps one Actor reference in a public field, and the no-argument constructor leaves it null
 * until a caller assigns it.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

import com.jalbebex.actors.Actor;

public class AskForConfirmationToApplyFreeTrial {
    public Actor actor;

    public AskForConfirmationToApplyFreeTrial(Actor actor) {
        this.actor = actor;
    }

    public AskForConfirmationToApplyFreeTrial() {
    }
}
