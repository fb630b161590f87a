/*
 * Answers subscription requests for one device by calling the remote service through
 * Api.getInstance().getService(). receive is its only entry point: it picks a branch by the
 * message's runtime type and returns that branch's result to the sender. Most branches swallow
 * exceptions and return null or false. The recording toggles send a device command through
 * SubscriptionCommandExecutor, whose listener completes a SettableFuture that receive then waits
 * on. apiKey, device and mContext are shared by every branch and are set only by the
 * three-argument constructor.
 */
package com.jalbebex.devcomm.base.hubble.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import base.hubble.Api;
import base.hubble.Models;
import base.hubble.SubscriptionWrapper;
import base.hubble.database.FreeTrial;
import base.hubble.devices.SerializableDeviceProfile;
import base.hubble.subscriptions.DeviceSubscription;
import base.hubble.subscriptions.UserSubscription;

import com.google.common.util.concurrent.SettableFuture;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.ApplyFreeTrialToDevice;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.CheckFreeTrialStatus;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.CheckSubscriptionStatus;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.DisableMotionVideoRecording;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.EnableMotionVideoRecording;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.EnableMotionVideoRecordingOnSDCard;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.GetSerializableDeviceProfile;
import com.jalbebex.devcomm.base.hubble.subscriptions.subscriptionmessages.GetUserSubscription;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Actor whose replies are the values returned from receive; several branches block the actor's
 * thread on network calls or on a command callback.
 */
public class SubscriptionWorker extends Actor {
    private final String TAG = "SubscriptionWorker";

    /**
     * The worker's own device: its profile supplies the registration id for the subscription
     * match, the settings key and every recording command, while some branches read the id from
     * the message's device instead.
     */
    public Device device;
    public Context mContext;
    /**
     * Sent as the first argument of every service call.
     */
    public String apiKey;

    /**
     * Leaves device, mContext and apiKey null, so any branch that reads them fails or sends a null
     * key until the public fields are assigned.
     */
    public SubscriptionWorker() {
    }

    public SubscriptionWorker(String apiKey, Device device, Context context) {
        this.device = device;
        this.apiKey = apiKey;
        mContext = context;
    }

    /**
     * Returns null for any message type it does not handle, as well as for several failure cases,
     * so callers cannot tell "unknown message" from "lookup failed".
     */
    @Nullable
    @Override
    public Object receive(Object message) {
        if (message instanceof CheckFreeTrialStatus) { //do task to check free trial
            FreeTrial freeTrial = null;
            try {
                CheckFreeTrialStatus msgFreeTrial = (CheckFreeTrialStatus) message;
                // Uses the registration id carried by the message, not this worker's device; any
                // failure, including a null body, leaves freeTrial null.
                freeTrial = new FreeTrial(Api.getInstance().getService().getFreeTrialInfo(apiKey, msgFreeTrial.device.getRegistrationId()).getData());
            } catch (Exception e) {
            }
            return freeTrial;
        } else if (message instanceof CheckSubscriptionStatus) {
            DeviceSubscription subscription = null;
            try {
                Models.ApiResponse<Models.DeviceSubscriptionData> deviceSubscriptionsv2 = Api.getInstance().getService().getDeviceSubscriptionsv2(apiKey);
                List<DeviceSubscription> devices = deviceSubscriptionsv2.getData().getDevices();

                // An empty device list leaves subscription null, as does any exception from the
                // call.
                if (deviceSubscriptionsv2.getData() != null) {
                    // we retrieve the subscription corresponding to this particular device using the regid from current device profile.
                    for (DeviceSubscription temp : devices) {
                        // Case-insensitive match against this worker's device; the first match
                        // wins, so for ids "abc" and "ABC" in that order, "abc" is returned.
                        if (temp.getRegistrationId().equalsIgnoreCase(device.getProfile().getRegistrationId())) {
                            subscription = temp;
                            break;
                        }

                    }

                }

            } catch (Exception e) {
            }
            return subscription;
        } else if (message instanceof GetUserSubscription) {//check if user has hubble plan
            Models.ApiResponse<SubscriptionWrapper> subscriptionResponse = null;
            List<UserSubscription> userSubscriptions = null;
            try {
                subscriptionResponse = Api.getInstance().getService().getUserSubscriptionsV2(apiKey);
                // A missing response or missing data leaves the result null rather than an empty
                // list.
                if (subscriptionResponse != null && subscriptionResponse.getData() != null) {
                    userSubscriptions = subscriptionResponse.getData().getPlans();
                }
            } catch (Exception e) {
            }
            return userSubscriptions;
        } else if (message instanceof EnableMotionVideoRecording) {//enable motion recording on device
            // Completed by the command listener below and awaited at the end of this branch, which
            // turns the callback into a synchronous reply.
            final SettableFuture promise = promise();
            try {
                //get the current storage mode (0 = cloud, 1 = SD card)
                SharedPreferences sharedPref = mContext.getSharedPreferences("settings_shared_pref", Context.MODE_PRIVATE);
                // Key is the registration id plus "-video_storage_mode", e.g.
                // "X1-video_storage_mode"; 0 is the default when nothing was stored. The value is
                // read now because the listener needs it later for the rollback.
                int previousStorageMode = sharedPref.getInt(device.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                //If SD supported then only change mode to cloud
                boolean storageModeChanged = !device.getProfile().doesSupportSDCardAccess();
                if (device.getProfile().doesSupportSDCardAccess()) {
                    EnableMotionVideoRecording msgEnableMotionVideoRecording = (EnableMotionVideoRecording) message; //switch to cloud
                    Models.ApiResponse<Models.DeviceSettingData> deviceSettingsData = Api.getInstance().getService().setDeviceSettings(apiKey, msgEnableMotionVideoRecording.device.getRegistrationId(),
                            "storage_mode", "0", "device", "1");
                    // Success is the status compared as the string "200"; any other value skips
                    // the command and replies false.
                    storageModeChanged = deviceSettingsData.getStatus().equals("200");
                }
                if (storageModeChanged) {
                    SubscriptionCommandExecutor commandExecutor = new SubscriptionCommandExecutor();
                    // Sends "11" as the recording parameter value; the disable branch sends "01"
                    // for the same command.
                    commandExecutor.executeCommand(mContext, apiKey, device, device.getProfile().getRegistrationId(), "set_recording_parameter", "11", new SubscriptionCommandExecutor.MVRListener() {
                        @Override
                        public void onMVRResponse(boolean isSuccess) {
                            // The promise is completed before any rollback starts, so the reply
                            // does not wait for the restore.
                            promise.set(isSuccess);
                            // on failure, restore SD card storage if it was used before
                            if (isSuccess == false
                                    && device.getProfile().doesSupportSDCardAccess()
                                    && previousStorageMode == 1) {
                                // The restore is another blocking service call, so it runs on an
                                // AsyncTask background thread; its response is ignored.
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        EnableMotionVideoRecording msgEnableMotionVideoRecording = (EnableMotionVideoRecording) message; //switch to SD card
                                        Api.getInstance().getService().setDeviceSettings(apiKey, msgEnableMotionVideoRecording.device.getRegistrationId(),
                                                "storage_mode", "1", "device", "1");
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                    }
                                }.execute();
                            }
                        }
                    });

                } else {
                    promise.set(false);
                }
                // get() has no timeout, so the branch returns only after the listener has set the
                // promise.
                return promise.get();
            } catch (Exception e) {
            }
            // Any exception, including an interrupted wait, is reported as false.
            return false;
        } else if (message instanceof DisableMotionVideoRecording) {//disable motion recording on device
            final SettableFuture promise = promise();
            try {
                SubscriptionCommandExecutor commandExecutor = new SubscriptionCommandExecutor();
                commandExecutor.executeCommand(mContext, apiKey, device, device.getProfile().getRegistrationId(), "set_recording_parameter", "01", new SubscriptionCommandExecutor.MVRListener() {

                    @Override
                    public void onMVRResponse(boolean isSuccess) {
                        promise.set(isSuccess);
                    }
                });
                // Blocks until the listener reports the command result.
                return promise.get();
            } catch (Exception e) {
            }
            return false;
        } else if (message instanceof EnableMotionVideoRecordingOnSDCard) {
            try {
                // Unlike the toggle branches, this one replies null on success and an error text
                // on failure.
                EnableMotionVideoRecordingOnSDCard msgEnableMotionVideoRecordingOnSDCard = (EnableMotionVideoRecordingOnSDCard) message; //switch to SD card
                SubscriptionCommandExecutor commandExecutor = null;

                Models.ApiResponse<Models.DeviceSettingData> deviceSettingsData = Api.getInstance().getService().setDeviceSettings(apiKey, msgEnableMotionVideoRecordingOnSDCard.device.getRegistrationId(),
                        "storage_mode", "1", "device", "1");
                if (deviceSettingsData.getStatus().equals("200")) {
                    commandExecutor = new SubscriptionCommandExecutor();
                    // The listener ignores the result, so success here means only that the storage
                    // mode switch was accepted.
                    commandExecutor.executeCommand(mContext, apiKey, device, device.getProfile().getRegistrationId(), "set_recording_parameter", "11", new SubscriptionCommandExecutor.MVRListener() {


                        @Override
                        public void onMVRResponse(boolean isSuccess) {
                        }
                    });
                } else {
                    // A non-200 status replies with the server's message.
                    return deviceSettingsData.getMessage();
                }

            } catch (RetrofitError error) {
                // The body bytes are decoded with the platform default charset; if they parse as
                // JSON with a "message" key, that value is returned, otherwise the raw body text.
                if (error.getResponse() != null && error.getResponse().getBody() != null) {
                    String errorBodyStr = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                    Object errorMessage = errorBodyStr;
                    try {
                        JSONObject jObject = new JSONObject(errorBodyStr);
                        errorMessage = jObject.get("message");
                    } catch (JSONException ignored) {
                    }

                    return errorMessage;
                }
                // A RetrofitError with no response or body still counts as failure, with an empty
                // text.
                return "";
            }

            //if we successfully set the device to SD card and reenabled the recording then return null
            return null;
        } else if (message instanceof ApplyFreeTrialToDevice) {//do task to apply free trial
            try {

                ApplyFreeTrialToDevice applyFreeTrialToDevice = (ApplyFreeTrialToDevice) message;
                Response response = Api.getInstance().getService().applyFreeTrial(apiKey, applyFreeTrialToDevice.device.getRegistrationId());
                // Any 2xx status counts as applied, e.g. 204 returns null while 409 returns the
                // HTTP reason phrase.
                if (response.getStatus() >= 200 && response.getStatus() <= 299) {
                    return null;
                } else {
                    return response.getReason();
                }

            } catch (RetrofitError error) {
                // Same error extraction as the SD card branch: the JSON "message" value if
                // present, otherwise the raw body, or "" when no body came back.
                if (error.getResponse() != null && error.getResponse().getBody() != null) {
                    String errorBodyStr = new String(((TypedByteArray) error.getResponse().getBody())
                            .getBytes());

                    Object errorMessage = errorBodyStr;
                    try {
                        JSONObject jObject = new JSONObject(errorBodyStr);
                        errorMessage = jObject.get("message");
                    } catch (JSONException ignored) {
                    }

                    return errorMessage;
                }

                return "";
            }
        } else if (message instanceof GetSerializableDeviceProfile) {

            SerializableDeviceProfile deviceProfileWrapper = null;
            try {
                GetSerializableDeviceProfile msgGetDeviceProfile = (GetSerializableDeviceProfile) message;
                // Looks up the profile by the message's registration id; failure leaves the result
                // null.
                deviceProfileWrapper = Api.getInstance().getService().getDeviceProfile(apiKey, msgGetDeviceProfile.device.getRegistrationId()).getData();
            } catch (Exception e) {
            }
            return deviceProfileWrapper;
        }
        // Reached by any message type not listed above.
        return null;
    }

}
