/*
 * Abstract actor that connects a Verifier flow to UI callbacks on the main thread. verify() sends
 * the Verifier a DoFlow holding this requestor and the device profile, and returns the Verifier's
 * future as a Boolean future. The Verifier then messages this actor. Ask messages run the matching
 * abstract ask method on the main thread with a new promise and block until the subclass completes
 * it, while notify messages only post their callback. Subclasses must complete every promise,
 * because the wait has no timeout.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions;

import android.content.Context;

import base.hubble.database.DeviceProfile;
import base.hubble.subscriptions.DeviceSubscription;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.AskForConfirmationToApplyFreeTrial;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.AskForConfirmationToApplySubscription;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.AskForUseSDCardRecording;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.DoFlow;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifyFreeTrialApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifyFreeTrialNotApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifyNoSubscriptionOrFreeTrial;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySDCardRecordingApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySDCardRecordingNotApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionExceedMaxAllowedNumber;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionNotApplied;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.Nullable;

public abstract class SubscriptionRequestor extends Actor
{
    public String apiKey;
    public  Device device;
    /**
     * Only set by the five-argument constructor; the three-argument one leaves it at 0.
     */
    public int numberOfDevices;
    public Context context;
    /**
     * Each requestor owns its own Verifier, and verify() always sends to that Verifier.
     */
    public Verifier verifier;

    /**
     * Passes the device count and the subscription template list to the Verifier, which uses them
     * during the flow.
     */
    public SubscriptionRequestor(final String apiKey, final Device device, final Context context,final int numberOfDevice,final List<String> filteredSubTemplateListToCurrentCamera)
    {
        this.apiKey = apiKey;
        this.device = device;
        this.context = context;
        this.numberOfDevices = numberOfDevice;
        this.verifier = new Verifier(apiKey, device, context,numberOfDevice, filteredSubTemplateListToCurrentCamera);
    }

    /**
     * Builds the Verifier without a device count or template list, leaving numberOfDevices at 0.
     */
    public SubscriptionRequestor(String apiKey, Device device, Context context) {
        this.apiKey=apiKey;
        this.device = device;
        this.context =context;
        this.verifier = new Verifier(apiKey, device, context);
    }

    /**
     * Implementations run on the main thread and must complete the promise with true or false. The
     * actor thread is blocked in promise.get() until they do.
     */
    public abstract void askToApplySubscription(final DeviceSubscription subscription, final SettableFuture<Boolean> promise);
    public abstract void askToApplyFreeTrial(final SettableFuture<Boolean> promise);
    public abstract void askToUseSDCardRecording(final DeviceProfile deviceProfile, final SettableFuture<Boolean> promise);
    /**
     * Notification callbacks run on the main thread and return nothing to the Verifier.
     */
    public abstract void notifyFreeTrialApplied(final DeviceProfile deviceProfile);
    public abstract void notifyFreeTrialNotApplied(final DeviceProfile deviceProfile, final String errorMessage);
    public abstract void notifySubscriptionApplied(final DeviceProfile deviceProfile, final DeviceSubscription subscriptionData);
    public abstract void notifySubscriptionExpired(final DeviceSubscription subscription);
    public abstract void notifyNoSubscriptionAndNoFreeTrial(final DeviceProfile deviceProfile);
    public abstract void notifySubscriptionNotApplied(final DeviceProfile deviceProfile);
    public abstract void notifySDCardRecordingApplied(final DeviceProfile deviceProfile);
    public abstract void notifySDCardRecordingNotApplied(final DeviceProfile deviceProfile, final String errorMessage);
    public abstract void notifySubscriptionExceedMaxAllowedNumber();

    /**
     * device must be non-null here. The raw cast only changes the static type; the value callers
     * see is whatever the Verifier's flow completes the future with.
     */
    public ListenableFuture<Boolean> verify()
    {
        return (ListenableFuture<Boolean>) (ListenableFuture) verifier.send(new DoFlow(this, device.getProfile()));

    }

    @Nullable
    @Override
    public Object receive(Object message)
    {
        if(message instanceof AskForConfirmationToApplySubscription)
        {
            // The promise is created on the actor thread and completed by the subclass on the main
            // thread. Running the ask on the main thread keeps UI work there while this thread
            // waits.
            SettableFuture<Boolean> promise = promise();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    askToApplySubscription(((AskForConfirmationToApplySubscription) message).subscription, promise);
                }
            });
            try
            {
                // The subclass's Boolean becomes the return value of receive. If the wait is
                // interrupted or the promise fails, control falls through to the final return of
                // null.
                return promise.get();
            }
            catch (InterruptedException | ExecutionException e)
            {

            }
        }
        else if(message instanceof AskForConfirmationToApplyFreeTrial)
        {
            SettableFuture<Boolean> promise = promise();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    askToApplyFreeTrial(promise);
                }
            });
            try
            {
                return promise.get();
            }
            catch (InterruptedException | ExecutionException e)
            {

            }
        }
        else if(message instanceof AskForUseSDCardRecording)
        {
            SettableFuture<Boolean> promise = promise();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The message's device field is the DeviceProfile that askToUseSDCardRecording
                    // expects.
                    askToUseSDCardRecording(((AskForUseSDCardRecording) message).device, promise);
                }
            });
            try
            {
                return promise.get();
            }
            catch (InterruptedException | ExecutionException e)
            {

            }
        }
        else if(message instanceof NotifyFreeTrialApplied)
        {
            // Notify messages do not wait: the callback is posted and receive returns null at
            // once, so it may run after this message has been handled.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyFreeTrialApplied(((NotifyFreeTrialApplied) message).device);
                }
            });
        }
        else if(message instanceof NotifyFreeTrialNotApplied)
        {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyFreeTrialNotApplied(((NotifyFreeTrialNotApplied) message).device, ((NotifyFreeTrialNotApplied) message).errorMessage);
                }
            });

        }
        else if(message instanceof NotifySubscriptionApplied)
        {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifySubscriptionApplied(((NotifySubscriptionApplied) message).device, ((NotifySubscriptionApplied) message).subscription);
                }
            });
        }
        else if(message instanceof NotifyNoSubscriptionOrFreeTrial)
        {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyNoSubscriptionAndNoFreeTrial(((NotifyNoSubscriptionOrFreeTrial) message).device);
                }
            });
        } else if(message instanceof NotifySubscriptionNotApplied){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifySubscriptionNotApplied(((NotifySubscriptionNotApplied) message).device);
                }
            });
        } else if(message instanceof NotifySDCardRecordingApplied){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifySDCardRecordingApplied(((NotifySDCardRecordingApplied) message).device);
                }
            });
        } else if(message instanceof NotifySDCardRecordingNotApplied){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifySDCardRecordingNotApplied(((NotifySDCardRecordingNotApplied) message).device, ((NotifySDCardRecordingNotApplied) message).errorMessage);
                }
            });
        } else if(message instanceof NotifySubscriptionExceedMaxAllowedNumber){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifySubscriptionExceedMaxAllowedNumber();
                }
            });
        }

        // Reached by every notify message, by any unknown message, and by an ask whose wait
        // failed.
        return null;
    }
}
