package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.events.SendCommandEvent;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class CameraSettingsActor extends Actor {

    /**
     * Callback for a recording plan result with the plan value.
     */
    public static interface RecodngPlanListener {
        public void onRecordingPlanResponse(boolean status, int recordingPlanValue);
    }

    /**
     * Callback reporting whether a recording parameter or plan command succeeded.
     */
    public static interface MVRListener {
        void onMVRResponse(boolean status);
    }

    /**
     * Receives setting results. onValueSet carries the changed child, the success flag and an
     * error text.
     */
    public static interface Interface {
        void onDataSetChanged(ListChild child);
        void onMotionNotificationChange(ListChild child, boolean status, String error);
        void onValueSet(ListChild child, boolean status, String error);
        void onNotificationSettingsReceived();
        void onScheduleDataReceived();
        void onParkReceived(Pair<String, Object> pair);
        void onParkTimerReceived(Pair<String, Object> pair);
    }

    private Context mContext;

    private Interface mListener;

    private Device mDevice;

    private String regId;

    private DeviceManager mDeviceManager;

    private SecureConfig settings;

    private boolean mIsOrbit = false;

    private boolean isLocal = false;

    public boolean success = false;

    /**
     * Passed to every publishCommandRequest, so it affects only commands sent after this call.
     */
    public void setDeviceLocal(boolean local) {
        this.isLocal = local;
    }

    /**
     * Forces the Orbit sensitivity scale and the set_pir_sensitivity command, whatever the device
     * model.
     */
    public void setIsOrbit(boolean isOrbit) {
        this.mIsOrbit = isOrbit;
    }

    /**
     * The command is posted on the event bus and the outcome reported at once, with the requested
     * state as the status. No device reply is awaited here.
     */
    public void setMotionDetectionResponse(boolean enabled, final ListChild child) {

        SendCommandEvent event = new SendCommandEvent(1, enabled);
        EventBus.getDefault().post(event);

        handleSetterResponse(child, enabled, R.string.motion_detection_changed, R.string.motion_detection_change_failed);

    }

    public void setMotionSentivity(final ListChild child, int selectedPosition) {

        String value = "";

        // The position is mapped to a device value by profile: VTech cameras take 0..6 as
        // "1".."7", e.g. position 3 sends "4". A position outside the matching switch leaves value
        // as the empty string, which is still sent.
        if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().isVTechCamera()) {
            switch (selectedPosition) {
                case 0:
                    value = "1";
                    break;
                case 1:
                    value = "2";
                    break;
                case 2:
                    value = "3";
                    break;
                case 3:
                    value = "4";
                    break;
                case 4:
                    value = "5";
                    break;
                case 5:
                    value = "6";
                    break;
                case 6:
                    value = "7";
                    break;
            }
        } else if (!mIsOrbit && (mDevice == null || mDevice.getProfile() == null || !PublicDefine.isOrbitModel(mDevice.getProfile().getModelId()))) {
            // Non-Orbit scale: positions 0..4 send "5", "10", "50", "90", "95".
            switch (selectedPosition) {
                case 0:
                    value = "5";
                    break;
                case 1:
                    value = "10";
                    break;
                case 2:
                    value = "50";
                    break;
                case 3:
                    value = "90";
                    break;
                case 4:
                    value = "95";
                    break;
            }
        } else {
            // Orbit scale, sent as set_pir_sensitivity: positions 0..4 send "0", "30", "60", "60",
            // "100".
            switch (selectedPosition) {
                case 0:
                    value = "0";
                    break;
                case 1:
                    value = "30";
                    break;
                case 2:
                    value = "60";
                    break;
                case 3:
                    value = "60";
                    break;
                case 4:
                    value = "100";
                    break;
            }
        }
        if (!mIsOrbit && (mDevice == null || mDevice.getProfile() == null || !PublicDefine.isOrbitModel(mDevice.getProfile().getModelId()))) {
            // The portal token is read from settings under "string_PortalToken", with null when
            // absent.
            final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_motion_sensitivity", null);

            // Only reg ids longer than six characters whose characters at index 2 to 5 read "0072"
            // or "0172" get the value through setValue; every other id, including null or short
            // ones, sends it through setSetup.
            if (regId != null && regId.length() > 6 && (regId.substring(2, 6).equalsIgnoreCase("0072") || regId.substring(2, 6).equalsIgnoreCase("0172"))) {
                command.setValue(value);
            } else {
                command.setSetup(value);
            }

            // The local IP is attached only when the profile has a location. Otherwise the command
            // carries no device IP.
            if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
                command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
            }
            mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {

                    String message = response.getData().getOutput().getResponseMessage();

                    String str = "SERVER RESP : " + message;

                    if (message != null && message.contains("set_motion_sensitivity")) {
                        try {
                            CommonUtils.parsePublishResponseBody(message);
                            // Success is judged by the reply text containing the character '0'
                            // anywhere. It is checked only after the command name is found in the
                            // reply.
                            if (message.contains("0")) {
                                handleSetterResponse(child, true, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                                // The selected value is saved per device under
                                // "<regId>-motion_sensitivity", and only after a successful reply.
                                // The PIR path uses the same key.
                                CommonUtils.setSettingValue(mContext, regId + "-motion_sensitivity", child.intValue);
                                trackUnoCoreDeviceSettingsEvent(3004,mDevice);
                            } else {
                                handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);

                                // A reply of "-1" records failure event 3005. Other non-zero
                                // replies only report the failure to the listener.
                                if (message.contains("-1")) {
                                    trackUnoCoreDeviceSettingsEvent(3005,mDevice);
                                }

                            }
                        } catch (Exception e) {
                            // A parse failure records failure event 3005 but does not call
                            // handleSetterResponse, so the listener gets no result for this
                            // request.
                            trackUnoCoreDeviceSettingsEvent(3005,mDevice);
                        }

                    }
                    else {
                        handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                        trackUnoCoreDeviceSettingsEvent(3005,mDevice);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                    trackUnoCoreDeviceSettingsEvent(3005,mDevice);

                    if (error != null) {
                        if (error.networkResponse != null) {
                            String errorResponse = error.networkResponse.toString();
                            String errorData = Arrays.toString(error.networkResponse.data);

                        }
                    }
                }
            }, isLocal);
        }
        else {

            final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_pir_sensitivity", null);
            command.setValue(value+"");

            if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
                command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
            }

            mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    String message = response.getData().getOutput().getResponseMessage();

                    String str = "SERVER RESP : " + message;

                    // This outer test already requires a '0', so replies without one go straight
                    // to the failure branch below.
                    if (message != null && message.contains("set_pir_sensitivity") && message.contains("0")) {
                        try {
                            CommonUtils.parsePublishResponseBody(message);
                            if (message.contains("0")) {
                                trackUnoCoreDeviceSettingsEvent(3004,mDevice);
                                handleSetterResponse(child, true, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                                CommonUtils.setSettingValue(mContext, regId + "-motion_sensitivity", child.intValue);
                            } else {
                                trackUnoCoreDeviceSettingsEvent(3005,mDevice);
                                if (message.contains("-1")) {
                                    handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                                }

                            }
                        } catch (Exception e) {

                        }

                    }else {
                        handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                        trackUnoCoreDeviceSettingsEvent(3005,mDevice);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                    trackUnoCoreDeviceSettingsEvent(3005,mDevice);

                    if (error != null) {
                        if (error.networkResponse != null) {
                            String errorResponse = error.networkResponse.toString();
                            String errorData = Arrays.toString(error.networkResponse.data);

                        }
                    }
                }
            }, isLocal);
        }

    }

    /**
     * level is 1-based; the device takes it 0-based, so level 3 sends "2".
     */
    public void setQualityLevel(final ListChild child, final int level) {

        final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_video_quality", null);
        command.setValue((level-1) + "");

        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

        mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String message = response.getData().getOutput().getResponseMessage();

                // Only the exact reply "set_video_quality: 0" counts as success. The public field
                // is overwritten by each reply.
                success = "set_video_quality: 0".equals(message);

                if(message != null && message.contains("set_video_quality")) {
                    handleSetterResponse(child, success, R.string.video_quality_settings_changed, R.string.failed_to_change_video_quality);
                }else {
                    handleSetterResponse(child, false, R.string.video_quality_settings_changed, R.string.failed_to_change_video_quality);
                }

                // Event 20 is posted with true after any reply, even a failed one. Only a
                // transport error posts it with false.
                SendCommandEvent event = new SendCommandEvent(20, true);
                EventBus.getDefault().post(event);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {
                    if (error.networkResponse != null) {
                        String errorResponse = error.networkResponse.toString();
                        String errorData = Arrays.toString(error.networkResponse.data);

                    }
                }

                handleSetterResponse(child, false, R.string.video_quality_settings_changed, R.string.failed_to_change_video_quality);

                SendCommandEvent event = new SendCommandEvent(20, false);
                EventBus.getDefault().post(event);
            }
        }, isLocal);
    }

    /**
     * The registration id from the device profile is preferred; the stored regId is used only when
     * no device or profile is present.
     */
    public void setRecordingParameter(String param, final MVRListener listener) {
        String deviceRegId;
        if (mDevice != null && mDevice.getProfile() != null) {
            deviceRegId = mDevice.getProfile().registrationId;
        }else {
            deviceRegId = regId;
        }

        final DeviceManager cloudManager = DeviceManager.getInstance(mContext);
        // The token comes from the application config and the manager from
        // DeviceManager.getInstance, not from the instance fields used by the other setters.
        final PublishCommand command = new PublishCommand(HubbleApplication.AppConfig.getString("string_PortalToken", null), deviceRegId, "set_recording_parameter", null);
        command.setValue(param);

        if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

        cloudManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String message = response.getData().getOutput().getResponseMessage();

                String str = "SERVER RESP : " + message;

                // Success means the reply names the command and contains a '0' somewhere.
                listener.onMVRResponse(message != null && message.contains("set_recording_parameter") && message.contains("0"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onMVRResponse(false);
                if (error != null) {
                    if (error.networkResponse != null) {
                        String errorResponse = error.networkResponse.toString();
                        String errorData = Arrays.toString(error.networkResponse.data);

                    }
                }
            }
        }, isLocal);
    }


    /**
     * Requires mDevice with a non-null profile, because the registration id is read before any
     * null check.
     */
    public void setRecordingPlan(final String recordingPlanValue, final MVRListener listener) {

        final DeviceManager cloudManager = DeviceManager.getInstance(mContext);

        final PublishCommand command = new PublishCommand(HubbleApplication.AppConfig.getString("string_PortalToken", null), mDevice.getProfile().getRegistrationId(), "set_recording_plan", null);
        command.setValue(recordingPlanValue);

        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

        cloudManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                boolean success = false;
                String message = response.getData().getOutput().getResponseMessage();

                String str = "SERVER RESP : " + message;

                // On success, plan 0 sets "-onSDCardFull_deleteLastTen" and plan 1 sets
                // "-onSdcardFull_switchToCloud". Each clears the other flag, so at most one is
                // true. Any other plan value leaves both flags as they were.
                if(message != null && message.contains("set_recording_plan") && message.contains("0")) {
                    success = true;

                    // 0: delete the last ten videos when the SD card is full, 1: switch to cloud
                    if (Integer.valueOf(recordingPlanValue) == 0)
                    {
                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSDCardFull_deleteLastTen", true);
                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSdcardFull_switchToCloud", false);
                    }
                    else if (Integer.valueOf(recordingPlanValue) == 1)
                    {
                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSdcardFull_switchToCloud", true);
                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSDCardFull_deleteLastTen", false);
                    }

                }

                // The listener is called exactly once per request, from either the reply path or
                // the error path.
                listener.onMVRResponse(success);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                listener.onMVRResponse(false);
                if (error != null) {
                    if (error.networkResponse != null) {
                        String errorResponse = error.networkResponse.toString();
                        String errorData = Arrays.toString(error.networkResponse.data);

                    }
                }

            }
        }, isLocal);
    }

    /**
     * regId stays null when the device or its profile is missing, so commands built later carry a
     * null id.
     */
    public CameraSettingsActor(Context context, Device device, Interface listener, boolean isLocal) {

        this.mContext = context;
        this.mDevice = device;
        this.mListener = listener;
        if(device != null && device.getProfile()!= null)
            this.regId = device.getProfile().registrationId;
        this.isLocal = isLocal;
    }

    /**
     * The device is looked up from the singleton by reg id and may be null; the setters check for
     * this. isLocal keeps its default of false.
     */
    public CameraSettingsActor(Context context, String regId, Interface listener) {

        this.mContext = context;
        this.regId = regId;
        this.mListener = listener;
        this.mDevice = DeviceSingleton.getInstance().getDeviceByRegId(regId);

    }
}
