/*
 * Decides how motion video recording gets enabled for a device and tells the user the outcome.
 * When a DoFlow message arrives, subscriptionFlow runs a fixed order of checks: device
 * subscription, then active free trial, then no trial record, which leads to the user's plans and
 * the device's free trial quota. It ends with a notification when none of these apply. Each check
 * sends a message to its own SubscriptionWorker and blocks on the returned Future. User prompts
 * and notices go to the dialog actor named in the message. hasActiveSubscription caches the found
 * DeviceSubscription in a field that later notifications read, so it must run before them.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions;

import android.content.Context;
import android.text.TextUtils;

import base.hubble.database.DeviceProfile;
import base.hubble.database.FreeTrial;
import base.hubble.devices.SerializableDeviceProfile;
import base.hubble.subscriptions.DeviceSubscription;
import base.hubble.subscriptions.UserSubscription;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.ApplyFreeTrialToDevice;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.AskForConfirmationToApplyFreeTrial;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.AskForUseSDCardRecording;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.CheckFreeTrialStatus;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.CheckSubscriptionStatus;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.DisableMotionVideoRecording;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.DoFlow;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.EnableMotionVideoRecording;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.EnableSoundDetection;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.EnableTemperatureDetection;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.GetSerializableDeviceProfile;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.GetUserSubscription;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifyFreeTrialApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifyFreeTrialNotApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifyNoSubscriptionOrFreeTrial;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySDCardRecordingApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySDCardRecordingNotApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionApplied;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionExceedMaxAllowedNumber;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionHasExpired;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.NotifySubscriptionNotApplied;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jetbrains.annotations.Nullable;

/**
 * Actor that turns a DoFlow message into a Boolean telling whether recording was enabled.
 */
public class Verifier extends Actor {
    private static final String TAG = "Verifier";
    public Device device;
    public Context context;
    public String apiKey;
    public SubscriptionWorker worker;
    /**
     * Set by hasActiveSubscription and passed on by the subscription notifications; stays null
     * until that method has run on this instance.
     */
    public DeviceSubscription subscription = null;
    /**
     * Upper bound on devices with a parent id before the plan warning fires; only the
     * five-argument constructor sets it, otherwise it is 0.
     */
    public int numberOfDevices;

    /**
     * Plan ids treated as free tier by getHubbleTierPlan; the constructor stores the caller's list
     * reference, so later changes to that list are seen here.
     */
    public List<String> freePlanList = new ArrayList<>();

    public Verifier(String apiKey, Device device, Context context, int numberOfDevices, List<String> plansList) {
        this.apiKey = apiKey;
        this.device = device;
        this.context = context;
        this.numberOfDevices = numberOfDevices;
        freePlanList = plansList;
        this.worker = new SubscriptionWorker(apiKey, device, context);
    }

    /**
     * Leaves numberOfDevices at 0 and freePlanList empty.
     */
    public Verifier(String apiKey, Device device, Context context) {
        this.apiKey = apiKey;
        this.device = device;
        this.context = context;
        this.worker = new SubscriptionWorker(apiKey, device, context);
    }

    /**
     * Leaves worker null; the flow methods send to worker, so this instance needs a worker
     * assigned before use.
     */
    public Verifier() {

    }

    /**
     * Keeps the last subscription whose state equals "active" ignoring case, since the loop does
     * not stop at the first. That plan id is returned unless it is null or listed in freePlanList.
     * For example, with active plans "p1" then "f1" and freePlanList ["f1"], the result is null
     * even though "p1" is active. An empty list also gives null.
     */
    private String getHubbleTierPlan(List<UserSubscription> userSubscriptions) {
        UserSubscription tempUserSubscription = null;
        for (UserSubscription temp : userSubscriptions) {
            if (temp.getState() != null && temp.getState().compareToIgnoreCase("active") == 0)
                tempUserSubscription = temp;
        }

        if (tempUserSubscription != null) {
            boolean isFreeTierPlan = freePlanList.contains(tempUserSubscription.getPlanId());
            if (tempUserSubscription.getPlanId() != null && !isFreeTierPlan)
                return tempUserSubscription.getPlanId();
        }
        return null;
    }


    //Interface with worker / actor
    private SerializableDeviceProfile getSerializableDeviceProfile(DeviceProfile profile) {
        // Blocks on the worker's reply; a failed lookup or failed wait gives null.
        Future future = worker.send(new GetSerializableDeviceProfile(profile));
        SerializableDeviceProfile deviceProfileWrapper = null;
        try {
            deviceProfileWrapper = (SerializableDeviceProfile) future.get();
        } catch (Exception e) {
        }
        return deviceProfileWrapper;
    }

    public boolean disableMotionVideoRecording(DeviceProfile profile) {
        boolean result = false;
        try {
            Future future = this.worker.send(new DisableMotionVideoRecording(profile));
            // Success is any non-null value from the worker's future; null or an exception gives
            // false.
            if (future.get() != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return result;

    }

    public boolean enableMotionVideoRecording(DeviceProfile profile) {
        try {
            Future future = this.worker.send(new EnableMotionVideoRecording(profile));
            // A null reply makes the unboxing throw, which the catch turns into false.
            Boolean success = (Boolean) future.get();
            return success;
        } catch (Exception e) {
        }
        return false;

    }

    public boolean enableSoundDetection(DeviceProfile profile) {
        boolean result = false;
        try {
            Future future = this.worker.send(new EnableSoundDetection(profile));
            // Reports true when the worker's future yields any non-null value.
            if (future.get() != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public boolean enableTemperatureDetection(DeviceProfile profile) {
        boolean result = false;
        try {
            Future future = this.worker.send(new EnableTemperatureDetection(profile));
            // Reports true when the worker's future yields any non-null value.
            if (future.get() != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    public String freeTrialAppliedToDevice(DeviceProfile profile) {

        try {
            Future future = this.worker.send(new ApplyFreeTrialToDevice(profile));
            // The worker replies null on success, so toString() throws, the catch runs and the
            // method returns null. A non-null reason, even "", becomes the failure text. So null
            // here means the trial was applied.
            String reason = future.get().toString();
            return reason;
        } catch (Exception e) {
        }

        return null;
    }

    public List<UserSubscription> getUserSubscription(DeviceProfile profile) {
        Future future = worker.send(new GetUserSubscription(this, profile));
        List<UserSubscription> userSubscriptions = null;
        try {
            // Null when the worker could not fetch the plans or the wait failed.
            userSubscriptions = (List<UserSubscription>) future.get();
        } catch (Exception e) {
        }
        return userSubscriptions;
    }

    public boolean hasActiveSubscription(DeviceProfile profile) {
        Future future = worker.send(new CheckSubscriptionStatus(this, profile));
        DeviceSubscription subscription = null;

        boolean hasSubscription = false;
        try {
            subscription = (DeviceSubscription) future.get();

            // Cached before the plan check, so a found but non-qualifying subscription is still
            // stored for the notifications.
            this.subscription = subscription;
            // Qualifies only with a non-empty plan id not containing "freemium", e.g.
            // "freemium-basic" gives false and "premium" gives true.
            if (subscription != null && subscription.getPlanId() != null && !subscription.getPlanId().isEmpty() && !subscription.getPlanId().contains("freemium")) {
                hasSubscription = true;
            }
        } catch (Exception e) {

        }
        return hasSubscription;
    }

    public boolean hasFreeTrialAlready(DeviceProfile profile) {
        Future future = worker.send(new CheckFreeTrialStatus(this, profile));
        FreeTrial freeTrial = null;

        boolean hasFreeTrial = false;
        try {
            freeTrial = (FreeTrial) future.get();
            // A trial record counts only when isActive() is true; an inactive record falls through
            // to hasNeverHadFreeTrial.
            if (freeTrial != null && freeTrial.isActive()) {
                hasFreeTrial = true;
            }
        } catch (Exception e) {

        }
        return hasFreeTrial;
    }

    public boolean hasNeverHadFreeTrial(DeviceProfile profile) {
        Future future = worker.send(new CheckFreeTrialStatus(this, profile));
        FreeTrial freeTrial = null;

        boolean neverHadFreeTrial = false;
        try {
            freeTrial = (FreeTrial) future.get();
            // Any null reply counts as "never had", which includes the worker's null after a
            // failed service call.
            if (freeTrial == null) {
                neverHadFreeTrial = true;
            }
        } catch (Exception e) {

        }
        return neverHadFreeTrial;
    }

    public boolean isUserWantsToUseSDCardRecording(Actor dialogActor, DeviceProfile profile) {
        try {
            Future future = dialogActor.send(new AskForUseSDCardRecording(profile));
            // The dialog actor must reply with a Boolean; null or another type throws and is read
            // as false.
            Boolean choice = (Boolean) future.get();
            return choice.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean userWantsToApplySubscription(Actor dialogActor, DeviceSubscription subs) {
        // Gives true whatever is passed; the dialog actor is not asked.
        return true;
    }

    /**
     * This and the other notify methods send without waiting on the returned Future, so they do
     * not block the flow.
     */
    public void notifyFreeTrialApplied(Actor dialogActor, DeviceProfile profile) {
        dialogActor.send(new NotifyFreeTrialApplied(this, profile));
    }

    public void notifyFreeTrialNotApplied(Actor dialogActor, DeviceProfile profile, String problem) {
        dialogActor.send(new NotifyFreeTrialNotApplied(this, profile, problem));
    }

    public void notifySDCardRecordingApplied(Actor dialogActor, DeviceProfile profile) {
        dialogActor.send(new NotifySDCardRecordingApplied(this, profile));
    }

    public void notifySDCardRecordingNotApplied(Actor dialogActor, DeviceProfile profile, String problem) {
        dialogActor.send(new NotifySDCardRecordingNotApplied(this, profile, problem));
    }

    public void notifySubcriptionApplied(Actor dialogActor, DeviceProfile profile, DeviceSubscription subscription) {
        dialogActor.send(new NotifySubscriptionApplied(this, profile, subscription));
    }

    public void notifySubscriptionExceedMaxAllowedNumber(Actor dialogActor) {
        dialogActor.send(new NotifySubscriptionExceedMaxAllowedNumber());
    }

    public void notifySubscriptionNotApplied(Actor dialogActor, DeviceProfile profile) {
        dialogActor.send(new NotifySubscriptionNotApplied(this, profile));
    }

    public void notifyUserOfNoSubscriptionAndNoFreeTrial(Actor dialogActor, DeviceProfile profile) {
        dialogActor.send(new NotifyNoSubscriptionOrFreeTrial(this, profile));
    }

    public void notifyUserOfSubscriptionExpiry(Actor dialogActor) {
        // Sends the cached subscription field, so it reflects the last hasActiveSubscription call.
        dialogActor.send(new NotifySubscriptionHasExpired(this, subscription));
    }

    public boolean subscriptionFlow(Actor dialogActor, DeviceProfile profile) {
        boolean result = false;
        // Model "0877" with a non-empty plan id on the profile skips all service checks and goes
        // straight to enabling recording.
        if (profile.getModelId().equalsIgnoreCase("0877") && !TextUtils.isEmpty(profile.getPlanId())) {
            result = this.enableMotionVideoRecording(profile);
            // Passes the cached subscription, which is null if hasActiveSubscription has not run
            // on this instance.
            notifySubcriptionApplied(dialogActor, profile, subscription);
        } else {

            // Each check is a blocking worker round trip, and later ones run only when the earlier
            // ones fail, e.g. a device with an active subscription never queries its free trial.
            if (hasActiveSubscription(profile)) {
                result = enableMotionVideoRecording(profile);
                notifySubcriptionApplied(dialogActor, profile, subscription);

            } else if (hasFreeTrialAlready(profile)) { //Device has freetrial and is active
                result = enableMotionVideoRecording(profile);
                notifyFreeTrialApplied(dialogActor, profile);

            } else if (hasNeverHadFreeTrial(profile)) {
                // No user plans leads to the device free trial path; otherwise only the plan
                // device count is checked.
                List<UserSubscription> userSubscriptions = getUserSubscription(profile);
                if (userSubscriptions == null || userSubscriptions.size() == 0) {
                    SerializableDeviceProfile deviceProfileWrapper = getSerializableDeviceProfile(profile);
                    boolean isFreeTrialAllotedExpired = false;
                    if (deviceProfileWrapper != null && deviceProfileWrapper.getDeviceFreeTrial() != null) {
                        String status = deviceProfileWrapper.getDeviceFreeTrial().getStatus();
                        // A device trial status of "expire", in any case, blocks the free trial
                        // offer.
                        if (status.equalsIgnoreCase("expire"))
                            isFreeTrialAllotedExpired = true;
                    }
                    // The offer requires a fetched profile, a trial not marked expired and a quota
                    // above zero.
                    if (deviceProfileWrapper != null && !isFreeTrialAllotedExpired && deviceProfileWrapper.free_trial_quota > 0) {
                        // Device has free trial remaining, ask user to apply
                        if (!profile.getModelId().equalsIgnoreCase("0877")) {
                            boolean wantsToStartFreeTrial = userWantsToStartFreeTrial(dialogActor);
                            if (wantsToStartFreeTrial) {

                                String reason = freeTrialAppliedToDevice(profile);

                                // Null from freeTrialAppliedToDevice means applied, so recording
                                // is enabled only then.
                                if (reason == null) {
                                    result = enableMotionVideoRecording(profile);
                                    notifyFreeTrialApplied(dialogActor, profile);
                                } else {
                                    notifyFreeTrialNotApplied(dialogActor, profile, reason);
                                }
                            }

                        }
                    }
                } else {
                    // This path never enables recording, so result stays false whatever plan is
                    // found.
                    String hubbleTierPlan = getHubbleTierPlan(userSubscriptions);

                    if (hubbleTierPlan != null) {
                        boolean exceedsMaxCount = false;

                        List<Device> deviceList = DeviceSingleton.getInstance().getDevices();
                        if (deviceList != null && deviceList.size() > 0) {
                            int planDeviceCount = 0;
                            for (Device tempDevice : deviceList) {
                                // Counts every device in the shared DeviceSingleton list that has
                                // a non-empty parent id, not only devices on this user's plan.
                                if (!TextUtils.isEmpty(tempDevice.getProfile().getParentId())) {
                                    planDeviceCount = planDeviceCount + 1;
                                }
                            }

                            // For example, with numberOfDevices 2 and three devices with a parent
                            // id, 3 > 2 raises the warning; with the three-argument constructor
                            // the bound is 0, so one such device is enough.
                            if (!TextUtils.isEmpty(hubbleTierPlan) && planDeviceCount > numberOfDevices) {
                                exceedsMaxCount = true;
                            }
                        }

                        if (exceedsMaxCount) {
                            notifySubscriptionExceedMaxAllowedNumber(dialogActor);
                        }
                    }
                }

            } else {
                // Reached when there is no qualifying subscription, no active trial and a trial
                // record exists.
                notifyUserOfNoSubscriptionAndNoFreeTrial(dialogActor, profile);
            }

        }
        // True only when an enable call reported success; a notice alone never sets it.
        return result;
    }

    public boolean userWantsToStartFreeTrial(Actor dialogActor) {
        try {
            Future future = dialogActor.send(new AskForConfirmationToApplyFreeTrial(this));
            // Blocks until the dialog actor answers; a null or non-Boolean answer is read as
            // declining.
            Boolean choice = (Boolean) future.get();
            return choice.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }


    @Nullable
    @Override
    public Object receive(Object message) {

        // DoFlow carries the dialog actor in from and the device profile in device; the reply is
        // the flow's Boolean, and any other message gets null.
        if (message instanceof DoFlow) {
            DoFlow doFlow = (DoFlow) message;
            return subscriptionFlow(doFlow.from, doFlow.device);
        } else {
            return null;
        }
    }


}
