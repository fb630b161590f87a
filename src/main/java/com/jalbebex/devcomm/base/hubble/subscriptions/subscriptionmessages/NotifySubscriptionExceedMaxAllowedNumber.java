/*
 * Has no fields, so an instance carries meaning only through its type.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages;

public class NotifySubscriptionExceedMaxAllowedNumber {
    public NotifySubscriptionExceedMaxAllowedNumber() {
    }
}
