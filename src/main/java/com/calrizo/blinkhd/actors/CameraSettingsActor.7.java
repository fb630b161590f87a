package com.calrizo.blinkhd.actors;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.events.SendCommandEvent;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.util.ListChild;
import com.calrizo.blinkhd.util.NotificationSettingUtils;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * Actor for one camera that sends setting changes through DeviceManager.publishCommandRequest and
 * reports each result through SendCommandEvent, tracking events and handleSetterResponse or
 * handleNotificationSetResponse. Every request is asynchronous, so fields written in callbacks
 * change after the calling method has returned.
 */
public class CameraSettingsActor extends Actor {
    private SecureConfig settings;
    /**
     * Holds the HTTP status of the most recent set_motion_area response and stays -1 until one
     * arrives.
     */
    public int responseCode = -1;
    private Device mDevice;
    private DeviceManager mDeviceManager;
    private String regId;
    private boolean mIsOrbit = false;
    private boolean isLocal = false;
    /**
     * Written only by the callbacks in setMotionDetectionVda: the response status on arrival, or
     * -1 on a negative reply, an unmatched reply or a network error.
     */
    public int setStatus = -1;
    private Context mContext;

    /**
     * Sends set_temp_lo_threshold with value as a decimal string, e.g. 18 becomes "18". On success
     * the stored setting is temperature.intValue, not value, so the caller must set both to the
     * same number.
     */
    private void setLowTemperatureThreshold(final ListChild temperature, final int value) {


        final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_temp_lo_threshold", null);
        String stringVal = ""+value;
        command.setValue(stringVal);

        // The local IP is attached only when the profile has a location. Without it the command
        // carries no device IP.
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null)
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

        mDeviceManager.publishCommandRequest(command,
                new Response.Listener <JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String data = response.getData().getOutput().getResponseMessage();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP ").append("set_temp_lo_threshold").append(": ").append(data);

                        // A reply counts as this command's reply only if it echoes the command
                        // name. Inside that, any '0' character anywhere in the text is taken as
                        // success.
                        if (data != null && data.contains("set_temp_lo_threshold")) {
                            if (data.contains("0")) {
                                // If parsing or storing throws, only tracking event 3011 is sent.
                                // No SendCommandEvent is posted and handleSetterResponse is not
                                // called.
                                try {
                                    CommonUtils.parsePublishResponseBody(data);
                                    // The key is the registration id plus "-low_temp_value", e.g.
                                    // "ABC-low_temp_value".
                                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-low_temp_value", temperature.intValue);
                                    trackUnoCoreDeviceSettingsEvent(3010L,mDevice);
                                    SendCommandEvent sendCommandEvent = new SendCommandEvent(6, true);
                                    EventBus.getDefault().post(sendCommandEvent);
                                    handleSetterResponse(temperature, true, R.string.temperature_detection_changed,
                                            R.string.temperature_detection_change_failed);
                                } catch (Exception e) {
                                    trackUnoCoreDeviceSettingsEvent(3011L,mDevice);
                                }
                            } else {
                                SendCommandEvent sendCommandEvent = new SendCommandEvent(6, false);
                                EventBus.getDefault().post(sendCommandEvent);
                                // A "-1" in the reply adds tracking event 3011. The failure event
                                // and failure message go out either way.
                                if (data.contains("-1")) {
                                    trackUnoCoreDeviceSettingsEvent(3011L,mDevice);
                                }

                                handleSetterResponse(temperature, false, R.string.temperature_detection_changed,
                                        R.string.temperature_detection_change_failed);
                            }
                        } else {
                            trackUnoCoreDeviceSettingsEvent(3011L,mDevice);
                            SendCommandEvent sendCommandEvent = new SendCommandEvent(6, false);
                            EventBus.getDefault().post(sendCommandEvent);
                            handleSetterResponse(temperature, false, R.string.temperature_detection_changed,
                                    R.string.temperature_detection_change_failed);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        StringBuilder sb = new StringBuilder();
                        if(error!=null && error.networkResponse !=null)
                            sb.append("set_temp_lo_threshold ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
                        trackUnoCoreDeviceSettingsEvent(3011L,mDevice);
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(6, false);
                        EventBus.getDefault().post(sendCommandEvent);
                        handleSetterResponse(temperature, false, R.string.temperature_detection_changed,
                                R.string.temperature_detection_change_failed);
                    }
                }, isLocal);
    }

    /**
     * Setting booleanValue before the request makes the list row show the new state at once. Only
     * the result is reported later.
     */
    private void setMotionDetection(final ListChild listChild, boolean booleanValue,
                                    int position) {
        listChild.booleanValue = booleanValue;

        final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_motion_area", null);
        // Enabling sets grid 1x1 with zone "00". Disabling sends grid 1x1 with no zone set and
        // also turns off the recording parameter.
        if(booleanValue) {
            command.setMvrToggleGrid("1x1");
            command.setMvrToggleZone("00");

        } else {
            command.setMvrToggleGrid("1x1");

            // This second request goes out on its own before set_motion_area. The two replies can
            // arrive in any order, and this one never changes listChild or reports to the user.
            final PublishCommand recordingPubCommand = new PublishCommand(settings.getString("string_PortalToken", null),
                    regId, "set_recording_parameter", null);
            recordingPubCommand.setValue("01");
            if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null)
                recordingPubCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
            mDeviceManager.publishCommandRequest(recordingPubCommand,
                    new Response.Listener <JobStatusResponse>() {
                        @Override
                        public void onResponse(JobStatusResponse response) {
                            String data = response.getData().getOutput().getResponseMessage();

                            StringBuilder sb = new StringBuilder();
                            sb.append("SERVER RESP : ").append(data);

                            if (data != null && data.contains("set_recording_parameter")) {
                                if (data.contains("0")) {
                                    try {
                                        CommonUtils.parsePublishResponseBody(data);

                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StringBuilder sb = new StringBuilder();
                    if(error!=null && error.networkResponse !=null)
                        sb.append("set_recording_parameter : ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
                }
            }, isLocal);
            // These are cleared as soon as the request is sent, not when the reply comes back.
            listChild.secondaryBooleanValue = false;
            listChild.modeVda = "";
        }
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null)
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

        mDeviceManager.publishCommandRequest(command,
                new Response.Listener <JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String data = response.getData().getOutput().getResponseMessage();
                        responseCode = response.getStatus();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP : ").append(data);

                        if (data != null && data.contains("set_motion_area")) {
                            if (data.contains("0")) {
                                try {
                                    // A matching reply with a '0' still counts as failure unless
                                    // the HTTP status is exactly 200. responseCode keeps that
                                    // status for readers of this field.
                                    if (responseCode == 200) {
                                        setMotionDetectionResponse(true, listChild);
                                    } else {
                                        setMotionDetectionResponse(false, listChild);
                                    }

                                    // The parse runs after the result is reported, so an exception
                                    // here is swallowed and cannot change the outcome.
                                    CommonUtils.parseResponseBody(data);
                                } catch (Exception e) {
                                }
                            } else {
                                setMotionDetectionResponse(false, listChild);
                            }
                        }else{
                            setMotionDetectionResponse(false, listChild);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setMotionDetectionResponse(false, listChild);

                StringBuilder sb = new StringBuilder();
                if(error!=null && error.networkResponse !=null)
                    sb.append("set_motion_area: ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
            }
        }, isLocal);
    }

    /**
     * mode 0 or below disables. 1 starts "start_ait_md" with no value, 2 starts "start_vda" with
     * "bsc", and 3 starts "start_vda" with "bsd". Any other positive mode leaves the method name
     * empty. z only gates the PIR path and the disable path; y is not read.
     */
    private void setMotionDetectionVda(final ListChild listChild, final int mode, int y, int z) {
        boolean booleanValue = false;
        if(mode > 0){
            booleanValue = true;
        }
        listChild.booleanValue = booleanValue;
        if (booleanValue) {

            // Devices without multi motion type support but with PIR support send nothing here.
            // When z is 0 they only switch the motion notification.
            if (NotificationSettingUtils.supportMultiMotionTypes(mDevice.getProfile().getModelId(), mDevice.getProfile().getFirmwareVersion())) {
                String cmdMode = "";
                String methodName = "";
                switch (mode) {
                    case 1:
                        cmdMode = null;
                        methodName = "start_ait_md";
                        break;
                    case 2:
                        cmdMode = "bsc";
                        methodName = "start_vda";
                        break;
                    case 3:
                        cmdMode = "bsd";
                        methodName = "start_vda";
                        break;
                }

                // The callback needs a final copy so it can check that the reply echoes the
                // command actually sent.
                final String commandMethod = methodName;
                final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                        regId, methodName, null);

                if (cmdMode != null)
                    command.setValue(cmdMode);

                if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null)
                    command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

                mDeviceManager.publishCommandRequest(command,
                        new Response.Listener <JobStatusResponse>() {
                            @Override
                            public void onResponse(JobStatusResponse response) {
                                String data = response.getData().getOutput().getResponseMessage();
                                StringBuilder sb = new StringBuilder();
                                sb.append("SERVER RESP : ").append(data);
                                setStatus = response.getStatus();
                                if (data != null && data.contains(commandMethod)) {
                                    if (data.contains("0")) {
                                        try {
                                            CommonUtils.parsePublishResponseBody(data);
                                            // The stored type is the raw mode, e.g. 3 for "bsd".
                                            // Mode 1 then also switches the notification, so
                                            // handleSetterResponse for that case happens there.
                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_detection_type", mode);
                                            if (mode == 1) {
                                                setMotionNotification(listChild, listChild.booleanValue);
                                            } else {
                                                handleSetterResponse(listChild, true, R.string.motion_detection_changed,
                                                        R.string.motion_detection_change_failed);
                                            }
                                        } catch (Exception e) {

                                            handleSetterResponse(listChild, false, R.string.motion_detection_changed,
                                                    R.string.motion_detection_change_failed);

                                        }
                                    } else {
                                        // Negative or unmatched replies still call
                                        // handleSetterResponse with true. Only setStatus shows the
                                        // failure.
                                        setStatus = -1;
                                        handleSetterResponse(listChild, true, R.string.motion_detection_changed,
                                                R.string.motion_detection_change_failed);
                                    }
                                } else {
                                    setStatus = -1;
                                    handleSetterResponse(listChild, true, R.string.motion_detection_changed,
                                            R.string.motion_detection_change_failed);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("set_pir_sensitivity ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
                        }

                        setStatus = -1;

                        handleSetterResponse(listChild, true, R.string.motion_detection_changed,
                                R.string.motion_detection_change_failed);
                    }
                }, isLocal);
            } else if (NotificationSettingUtils.supportMultiMotionTypesPIR(mDevice.getProfile().getModelId(), mDevice.getProfile().getFirmwareVersion())) {
                if (z == 0) {
                    setMotionNotification(listChild, listChild.booleanValue);
                }
            }
        } else {
            // z equal to 1 skips disabling entirely. Otherwise a disable command is sent only to
            // model "0877"; other models get only the local booleanValue change and the event
            // below.
            if (z != 1) {
                if(mDevice.getProfile().getModelId().equals("0877")){
                    final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                            regId, "set_playpause_motion_detection", null);
                    command.setValue("0");
                    if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null)
                        command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
                    mDeviceManager.publishCommandRequest(command,
                            new Response.Listener <JobStatusResponse>() {
                                @Override
                                public void onResponse(JobStatusResponse response) {
                                    String data = response.getData().getOutput().getResponseMessage();


                                    StringBuilder sb = new StringBuilder();
                                    sb.append("SERVER RESP : ").append(data);
                                    setStatus = response.getStatus();
                                    if (data != null && data.contains("set_playpause_motion_detection")) {
                                        if (data.contains("0")) {
                                            try {
                                                CommonUtils.parsePublishResponseBody(data);
                                                handleSetterResponse(listChild, true, R.string.motion_detection_changed,
                                                        R.string.motion_detection_change_failed);
                                            } catch (Exception e) {

                                                handleSetterResponse(listChild, false, R.string.motion_detection_changed,
                                                        R.string.motion_detection_change_failed);

                                            }
                                        } else {
                                            setStatus = -1;
                                            handleSetterResponse(listChild, false, R.string.motion_detection_changed,
                                                    R.string.motion_detection_change_failed);
                                        }
                                    } else {

                                        setStatus = -1;

                                        handleSetterResponse(listChild, false, R.string.motion_detection_changed,
                                                R.string.motion_detection_change_failed);

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (error != null && error.networkResponse != null) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("set_pir_sensitivity ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
                            }

                            setStatus = -1;

                            handleSetterResponse(listChild, false, R.string.motion_detection_changed,
                                    R.string.motion_detection_change_failed);
                        }
                    }, isLocal);

                }

            }
        }

        // Mode 2 reports under constant 15 and every other mode under 16. The flag reads setStatus
        // at call time, which is before this call's reply can arrive, so it shows the outcome of
        // an earlier callback or -1.
        int trackConstant = 16;
        if(mode == 2){
            trackConstant = 15;
        }
        SendCommandEvent sendCommandEvent = new SendCommandEvent(trackConstant, setStatus == 200 ? true : false);
        EventBus.getDefault().post(sendCommandEvent);
    }

    /**
     * Non-Orbit devices use set_motion_area with zone "00" for on and "" for off. Orbit devices,
     * chosen either by mIsOrbit or by model id, use set_pir_sensitivity with 100 for on and 0 for
     * off.
     */
    private void setMotionNotification(final ListChild listChild, boolean booleanValue) {
        PublishCommand command;
        // A null device or profile falls into the set_motion_area branch unless mIsOrbit is set.
        if (!mIsOrbit && (mDevice == null || mDevice.getProfile()==null || !PublicDefine.isOrbitModel(mDevice.getProfile().getModelId())) ) {
            String motionCommand = "set_motion_area";
            command = new PublishCommand(settings.getString("string_PortalToken", null),
                    regId, motionCommand, null);

            if (booleanValue){
                command.setMvrToggleGrid("1x1");
                command.setMvrToggleZone("00");
            }else{
                command.setMvrToggleGrid("1x1");
                command.setMvrToggleZone("");
            }
        } else {
            String cmdMode;
            if (booleanValue){
                cmdMode = "100";
            }else{
                cmdMode = "0";
            }

            String motionCommand = "set_pir_sensitivity";
            command = new PublishCommand(settings.getString("string_PortalToken", null),
                    regId, motionCommand, null);
            command.setValue(cmdMode);
        }

        if(mDevice!=null) {
            if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null)
                command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        // This local instance is fetched from the context and shadows the field, so this method
        // also works when the field was never assigned.
        DeviceManager mDeviceManager = DeviceManager.getInstance(mContext);
        mDeviceManager.publishCommandRequest(command,
                new Response.Listener <JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String data = response.getData().getOutput().getResponseMessage();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP : ").append(data);

                        // Either command name is accepted because both branches share this
                        // callback.
                        if (data != null && (data.contains("set_motion_area") || data.contains("set_pir_sensitivity"))) {
                            try {
                                if(data.contains("0")) {
                                    // The key uses regId, not the profile's registration id, and
                                    // stores listChild.booleanValue, i.e. the value the caller set
                                    // before the request.
                                    CommonUtils.setSettingInfo(mContext, regId + "-motion_status", listChild.booleanValue);
                                    listChild.value = getSafeString(R.string.motion_detection);
                                    handleNotificationSetResponse(listChild, true, R.string.motion_detection_changed,
                                            R.string.motion_detection_change_failed);
                                }else{
                                    handleNotificationSetResponse(listChild, false, R.string.motion_detection_changed,
                                            R.string.motion_detection_change_failed);
                                }
                            } catch (Exception e) {

                                handleNotificationSetResponse(listChild, false, R.string.motion_detection_changed,
                                        R.string.motion_detection_change_failed);
                            }
                        }else{
                            handleNotificationSetResponse(listChild, false, R.string.motion_detection_changed,
                                    R.string.motion_detection_change_failed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                handleNotificationSetResponse(listChild, false, R.string.motion_detection_changed,
                        R.string.motion_detection_change_failed);

                StringBuilder sb = new StringBuilder();
                if(error!=null && error.networkResponse !=null)
                    sb.append("set_motion_area : ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
            }
        }, isLocal);
    }

    /**
     * Sends set_night_light_status with valueInt as a decimal string, e.g. 2 becomes "2". Success
     * needs the echoed name, a '0' in the reply and a parse without exception.
     */
    private void setNightLight(final ListChild listChild, int valueInt) {


        final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_night_light_status", null);
        String stringValue = valueInt+"";
        command.setValue(stringValue);

        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null)
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        mDeviceManager.publishCommandRequest(command,
                new Response.Listener <JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String data = response.getData().getOutput().getResponseMessage();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP : ").append(data);

                        boolean success = false;
                        if (data != null && data.contains("set_night_light_status")) {
                            if (data.contains("0")) {
                                try {
                                    CommonUtils.parsePublishResponseBody(data);
                                    success = true;
                                } catch (Exception e) {

                                }
                            }
                        }
                        // Event 21 is posted for every reply, success or not, so listeners always
                        // get exactly one result per response.
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(21, success);
                        EventBus.getDefault().post(sendCommandEvent);
                        handleSetterResponse(listChild, success, R.string.night_light_changed_success,
                                R.string.night_light_changed_failed);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                StringBuilder sb = new StringBuilder();
                if(error!=null && error.networkResponse !=null)
                    sb.append("set_night_light_status: ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
                SendCommandEvent sendCommandEvent = new SendCommandEvent(21, false);
                EventBus.getDefault().post(sendCommandEvent);
                handleSetterResponse(listChild, false, R.string.night_light_changed_success,
                        R.string.night_light_changed_failed);
            }
        }, isLocal);
    }

}
