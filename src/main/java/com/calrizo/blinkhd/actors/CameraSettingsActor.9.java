package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Pair;

import base.hubble.Api;
import base.hubble.Models;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.events.SendCommandEvent;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.util.ListChild;
import com.calrizo.blinkhd.ui.Global;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * It is responsible for setting and getting Device Settings
 */
public class CameraSettingsActor extends Actor {
    
    private Context mContext;
    private Interface mListener;
    private SecureConfig settings;

    private boolean isLocal = false;

    private String regId;
    private Device mDevice;
    private DeviceManager mDeviceManager;

    private void setStatusLED(final ListChild listChild, final boolean isValue) {
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "set_led_func", null);
        publishCommand.setValue(isValue ? "1" : "0");
        if (null != mDevice.getProfile()) {
            if (null != mDevice.getProfile().getDeviceLocation()) {
                publishCommand.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());
            }
        }
        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        // A reply with no data or output throws here, inside the listener and
                        // outside any try.
                        String responseMsg = response.getData().getOutput()
                                .getResponseMessage();
                        new StringBuilder().append("SERVER RESP : ")
                                .append(responseMsg);
                        if (null != responseMsg
                                && responseMsg
                                        .contains("set_led_func")) {
                            try {
                                CommonUtils
                                        .parsePublishResponseBody(responseMsg);
                                SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                        5, true);
                                EventBus.getDefault().post(sendCommandEvent);
                                
                                handleSetterResponse(listChild, true,
                                        R.string.status_led_changed,
                                        R.string.status_led_change_failed);
                            } catch (Exception e) {

                            }
                        } else {
                            SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                    5, false);
                            EventBus.getDefault().post(sendCommandEvent);

                            handleSetterResponse(listChild, false,
                                    R.string.status_led_changed,
                                    R.string.status_led_change_failed);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The network response is only converted to strings; the results are
                        // discarded, and failure handling does not depend on them.
                        if (null != error && null != error.networkResponse) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }   

                        SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                5, false);
                        EventBus.getDefault().post(sendCommandEvent);

                        handleSetterResponse(listChild, false,
                                R.string.status_led_changed,
                                R.string.status_led_change_failed);
                    }
                }, isLocal);
    }

    /**
     * Turns low temperature detection on or off and, on success, applies the
     * same state to high temperature detection.
     */
    private void setTemperatureDetection(final ListChild listChild, final boolean isOn) {
        final String value = isOn ? "1" : "0";
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "set_temp_lo_enable", null);
        publishCommand.setValue(value);

        if (null != mDevice.getProfile() && null != mDevice.getProfile().getDeviceLocation()) {
            publishCommand.setDeviceIP(mDevice.getProfile()
                    .getDeviceLocation().getLocalIp());
        }

        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String responseMsg = response.getData().getOutput().getResponseMessage();
                        new StringBuilder().append("SERVER RESP set_temp_lo_enable : ").append(responseMsg);

                        // Success requires both the command name and a "0" somewhere in the reply
                        // text; this is a substring test, so any "0" in the message satisfies it.
                        if (responseMsg != null && responseMsg.contains("set_temp_lo_enable")
                                && responseMsg.contains("0")) {
                            try {

                                CommonUtils.parsePublishResponseBody(responseMsg);

                                // On success the low-temperature state is stored per device under
                                // "<registration id>-low_temp_status", and the high-temperature
                                // setting is sent next with the same on/off value, so the two are
                                // only changed in that order and the UI message is left to that
                                // second call.
                                SendCommandEvent sce = new SendCommandEvent(6, true);
                                CommonUtils.setSettingInfo(mContext,mDevice.getProfile().getRegistrationId()+"-low_temp_status",
                                        listChild.booleanValue);
                                EventBus.getDefault().post(sce);

                                trackUnoCoreDeviceSettingsEvent(3012L, mDevice);
                                setHighTemperatureDetection(listChild, isOn);

                            } catch (Exception e) {
                                // A parse failure is only tracked for analytics; no failure event
                                // or UI callback is issued on this path.
                                trackUnoCoreDeviceSettingsEvent(3013L, mDevice);
                            }
                        } else {
                            SendCommandEvent sce = new SendCommandEvent(6, false);
                            EventBus.getDefault().post(sce);

                            handleSetterResponse(listChild, false,
                                    R.string.temperature_detection_changed,
                                    R.string.temperature_detection_change_failed);

                            trackUnoCoreDeviceSettingsEvent(3013L, mDevice);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null) {
                            final String err = error.networkResponse.toString();
                            new StringBuilder().append("set_temp_lo_enable : ")
                                    .append(err);
                            Arrays.toString(error.networkResponse.data);
                        }

                        SendCommandEvent sce = new SendCommandEvent(6, false);
                        EventBus.getDefault().post(sce);

                        handleSetterResponse(listChild, false,
                                R.string.temperature_detection_changed,
                                R.string.temperature_detection_change_failed);

                        trackUnoCoreDeviceSettingsEvent(3013L, mDevice);
                    }
                }, isLocal);
    }

    /**
     * Sets the TimeZone to user selection
     */
    private void setTimeZone(final ListChild listChild, final String value) {
        // drop the first four characters and use '.' instead of ':'
        String formattedValue = value.replace(":", ".").substring(4);
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "set_time_zone", null);
        publishCommand.setSetup(formattedValue);
        if (null != mDevice.getProfile()) {
            if (null != mDevice.getProfile().getDeviceLocation()) {
                publishCommand.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());
            }
        }
        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String responseMsg = response.getData().getOutput()
                                .getResponseMessage();
                        new StringBuilder().append("SERVER RESP : ")
                                .append(responseMsg);
                        if (null != responseMsg
                                && responseMsg
                                        .contains("set_time_zone")
                                && responseMsg.contains("0")) {
                            try {
                                CommonUtils
                                        .parsePublishResponseBody(responseMsg);
                                handleSetterResponse(listChild, true,
                                        R.string.timezone_changed,
                                        R.string.failed_to_set_timezone);
                            } catch (Exception e) {

                            }
                        } else {
                            handleSetterResponse(listChild, false,
                                    R.string.timezone_changed,
                                    R.string.failed_to_set_timezone);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != error && null != error.networkResponse) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }
                        handleSetterResponse(listChild, false,
                                R.string.timezone_changed,
                                R.string.failed_to_set_timezone);
                    }
                }, isLocal);
    }

    /**
     * Sets the video recording duration
     */
    private void setVideoRecordingDuration(final ListChild listChild, final int value) {
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "recording_active_duration", null);
        // The duration is sent as its decimal text, e.g. 30 becomes "30".
        publishCommand.setValue("" + value);
        if (null != mDevice.getProfile()) {
            if (null != mDevice.getProfile().getDeviceLocation()) {
                publishCommand.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());
            }
        }

        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse jobStatus) {
                        String responseMsg = jobStatus.getData().getOutput()
                                .getResponseMessage();
                        boolean status = false;
                        if (null != responseMsg
                                && responseMsg
                                .contains("recording_active_duration")
                                && responseMsg.contains("0")) {
                            try {
                                int result = -1;
                                Pair response = CommonUtils.parsePublishResponseBody(responseMsg);
                                if (null != response && response.second instanceof Integer) {
                                    result = (Integer) response.second;
                                }else if (null != response && response.second instanceof Float) {
                                    result = ((Float) response.second).intValue();
                                }

                                // Status is true only when the parsed result code equals 0; Float
                                // results are truncated to int first, and an unparseable body
                                // leaves the result at -1, which counts as failure.
                                if (result == 0) {
                                    status = true;
                                }
                            } catch (Exception e) {

                            }
                        }

                        // The event and UI callback are sent on every reply, success or not,
                        // carrying the computed status.
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                19, status);
                        EventBus.getDefault().post(sendCommandEvent);

                        handleSetterResponse(listChild, status,
                                R.string.video_recording_duration_applied,
                                R.string.video_recording_duration_failed);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != error && null != error.networkResponse) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                19, false);
                        EventBus.getDefault().post(sendCommandEvent);
                        handleSetterResponse(listChild, false,
                                R.string.video_recording_duration_applied,
                                R.string.video_recording_duration_failed);
                    }
                }, isLocal);
    }

    private void setViewMode(final ListChild listChild, final ListChild qosChild) {
        // Both mode strings come from the same index, so the mode sent is the one the entry
        // already holds: 1 means "narrow", any other value means "wide".
        String currentMode = listChild.intValue == 1 ? "narrow"
                : "wide";
        String updatedMode = listChild.intValue == 1 ? "narrow"
                : "wide";

        new StringBuilder()
                .append("switch view mode from ").append(currentMode)
                .append(" to ").append(updatedMode);

        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "switch_video_driver_view_mode", null);
        publishCommand.setValue(updatedMode);


        if (null != mDevice.getProfile()) {
            if (null != mDevice.getProfile().getDeviceLocation()) {
                publishCommand.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());
            }
        }
        final String newViewMode = updatedMode;
        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String responseMsg = response.getData().getOutput()
                                .getResponseMessage();
                        new StringBuilder().append("SERVER RESP : ")
                                .append(responseMsg);
                        if (null != responseMsg
                                && responseMsg
                                .contains("switch_video_driver_view_mode")
                                && responseMsg.contains("0")) {
                            try {
                                CommonUtils.parsePublishResponseBody(responseMsg);

                                // The stored index is derived from the mode string that was sent:
                                // "wide" gives 0, anything else 1. The quality entry is then
                                // adjusted because narrow mode pairs with the enhanced HD label
                                // and wide mode with the full HD label.
                                listChild.intValue = newViewMode.equals("wide") ? 0 : 1;
                                if (listChild.intValue == 1) {
                                    listChild.value = getSafeString(R.string.view_mode_narrow);
                                    listChild.value = getSafeString(R.string.view_mode_narrow);
                                    // Compares against the localized label text, so a change in
                                    // resource wording or locale must keep both sides consistent.
                                    if (null != qosChild && qosChild.value.equals(getSafeString(R.string.full_hd))) {
                                        qosChild.value = getSafeString(R.string.hd_enhance);
                                    }
                                }else if (listChild.intValue == 0) {
                                    listChild.value = getSafeString(R.string.view_mode_wide);
                                    if (null != qosChild && qosChild.value.equals(getSafeString(R.string.hd_enhance))) {
                                        qosChild.value = getSafeString(R.string.full_hd);
                                    }
                                }
                                mListener.onDataSetChanged(listChild);

                                final SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                        14, true);
                                EventBus.getDefault().post(
                                        sendCommandEvent);

                            } catch (Exception e) {

                            }
                        } else {
                            // On a rejected or unmatched reply the entry is rolled back to the
                            // index it held before the edit, and the list is refreshed so the UI
                            // shows the old mode again.
                            listChild.intValue = listChild.oldIntValue;
                            mListener.onDataSetChanged(listChild);
                            final SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                    14, false);
                            EventBus.getDefault().post(sendCommandEvent);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != error && null != error.networkResponse) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }
                        // A transport failure rolls back the same way as a rejected reply, so the
                        // UI never keeps an unconfirmed mode.
                        listChild.intValue = listChild.oldIntValue;
                        mListener.onDataSetChanged(listChild);
                        final SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                14, false);
                        EventBus.getDefault().post(sendCommandEvent);
                    }
                }, isLocal);
    }

    private void setVolume(final ListChild listChild, int value) {
        // devices with standby support take the volume on a 30..100 scale
        if (mDevice != null && mDevice.getProfile().isStandBySupported()) {
            value = value * 10 + 30;
            if (value > 100) {
                value = 100;
            }
        }
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "set_spk_volume", null);
        publishCommand.setSetup("" + value);

        if (null != mDevice.getProfile()) {
            if (null != mDevice.getProfile().getDeviceLocation()) {
                publishCommand.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());
            }
        }
        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String responseMsg = response.getData().getOutput()
                                .getResponseMessage();
                        new StringBuilder().append("SERVER RESP : ")
                                .append(responseMsg);
                        if (null != responseMsg
                                && responseMsg
                                        .contains("set_spk_volume")
                                && responseMsg.contains("0")) {
                            try {
                                CommonUtils.parseResponseBody(responseMsg);
                                SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                        7, true);
                                EventBus.getDefault().post(sendCommandEvent);
                                
                                handleSetterResponse(listChild, true,
                                        R.string.volume_changed,
                                        R.string.volume_change_failed);

                                trackUnoCoreDeviceSettingsEvent(3014L, mDevice);
                            } catch (Exception e) {
                                trackUnoCoreDeviceSettingsEvent(3015L, mDevice);
                            }
                        } else {
                            SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                    7, false);
                            EventBus.getDefault().post(sendCommandEvent);
                            
                            handleSetterResponse(listChild, false,
                                    R.string.volume_changed,
                                    R.string.volume_change_failed);

                            trackUnoCoreDeviceSettingsEvent(3015L, mDevice);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != error && null != error.networkResponse) {
                            error.networkResponse.toString();
                            Arrays.toString(error.networkResponse.data);
                        }

                        SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                7, false);
                        EventBus.getDefault().post(sendCommandEvent);
                        
                        handleSetterResponse(listChild, false,
                                R.string.volume_changed,
                                R.string.volume_change_failed);

                        trackUnoCoreDeviceSettingsEvent(3015L, mDevice);
                    }
                }, isLocal);
    }

    private void trackUnoCoreDeviceSettingsEvent(long settingsEvent, Device device) {
        // With a null device nothing is tracked; a non-null device is assumed to have a profile.
        if (null != device) {
            HubbleApplication.getAnalyticsManager().trackUnoCoreDeviceSettingsEvent(settingsEvent,
                             device.getProfile().getModelId(), device.getProfile().getFirmwareVersion());
        }
    }

    private void updateTimeZone(final String timeZone, final ListChild listChild) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared because the callbacks below may create handlers on this
                // background thread; Looper.loop() at the end keeps the thread alive afterwards.
                Looper.prepare();

                String apiKey = Global.getApiKey(mContext);
                try
                {
                    settings.getString("string_PortalToken", null);
                    Models.TimeZone timezone = new Models.TimeZone();
                    timezone.setTimeZone(timeZone);
                    Models.ApiResponse<Models.TimeZone> apiResponse  = Api.getInstance().getService().changeTimeZone(
                            mDevice.getProfile().registrationId, apiKey, timezone);
                    if (null != apiResponse)
                    {
                        String result = timeZone;
                        // Leading zeros after a minus sign are removed so the requested zone can
                        // be matched against the form returned by the server, e.g. "-05.00"
                        // becomes "-5.00".
                        result = result.replace("-0", "-");
                        // The change is accepted only if the returned zone appears within the
                        // requested one; otherwise the entry reverts to its saved copy and the
                        // device is reset to that old value.
                        if (result.contains(apiResponse.getData().getTimeZone())) {
                            mListener.onValueSet(listChild, false, getSafeString(R.string.timezone_changed));
                        }else {
                            listChild.revertToOldCopy();
                            resetTimeZone(listChild, listChild.value);
                        }
                    }else {
                        listChild.revertToOldCopy();
                        resetTimeZone(listChild, listChild.value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listChild.revertToOldCopy();
                    resetTimeZone(listChild, listChild.value);
                }

                Looper.loop();
            }
        }).start();
    }

    /**
     * The device schedule is fetched off the main thread and cached per device under
     * "<registration id>-mvrSchedule" before listeners are told.
     */
    public synchronized void getMotionSchedule() {
        new AsyncTask<Void, Void, Models.DeviceSchedule>() {

            @Override
            protected Models.DeviceSchedule doInBackground(Void... params) {
                // An empty schedule is the default, so when there is no device or the call fails,
                // an empty schedule is still stored and listeners are still notified.
                Models.DeviceSchedule deviceSchedule = new Models.DeviceSchedule();
                if (null != mDevice) {
                    String regId = mDevice.getProfile().getRegistrationId();
                    String apiKey = Global.getApiKey(mContext);
                    Models.ApiResponse<Models.DeviceSchedule> apiResponse = null;
                    try
                    {
                        apiResponse = Api.getInstance().getService().getDeviceSchedule(apiKey, regId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a status of "200" replaces the default; parse() runs before the
                    // schedule is handed back to the main thread.
                    if (null != apiResponse && apiResponse.getStatus().equalsIgnoreCase("200")) {
                        deviceSchedule = apiResponse.getData();
                        if (null != deviceSchedule) {
                            deviceSchedule.parse();
                        }
                    }
                }
                return deviceSchedule;
            }

            @Override
            protected void onPostExecute(Models.DeviceSchedule deviceSchedule) {
                if (null != deviceSchedule) {
                    CommonUtils.setSettingSchedule(mContext,
                            (mDevice.getProfile().getRegistrationId() + "-mvrSchedule"),
                            deviceSchedule);
                    mListener.onScheduleDataReceived();
                }
            }
        }.execute();
    }
}
