package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.events.SendCommandEvent;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.model.VideoBandwidthSupervisor;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * CameraSettingsActor class is responsible for all the camera settings
 * communications with the server.
 */
public class CameraSettingsActor extends Actor {
    private Context mContext;
    private Device mDevice;
    private DeviceManager mDeviceManager;
    private Interface mListener;
    private String regId;
    private SecureConfig settings;
    private boolean isLocal = false;

    private void getViewMode(final ListChild viewModeDetails, final ListChild qualitySettings) {

        PublishCommand publishCommand = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "get_video_driver_view_mode", null);
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {

                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String serverResponse = response.getData().getOutput().getResponseMessage();
                        // Replies that do not name the command are ignored quietly, so the row is
                        // never refreshed or told about the failure.
                        if (serverResponse == null || !serverResponse.contains("get_video_driver_view_mode")) {
                            return;
                        }

                        // Parse errors are dropped, and in that case onDataSetChanged is never
                        // called.
                        try {
                            @SuppressWarnings(value = {"unchecked"})
                            Pair<String, Object> keyValuePair = CommonUtils.parsePublishResponseBody(serverResponse);
                            // The parsed view mode comes back as a Float: 1 is narrow, 0 is wide,
                            // and any other value is shown as a failure but is still saved.
                            if (keyValuePair != null && keyValuePair.second instanceof Float) {
                                viewModeDetails.intValue = ((Float) keyValuePair.second).intValue();
                                if (viewModeDetails.intValue == 1) {
                                    viewModeDetails.value = getSafeString(R.string.view_mode_narrow);
                                } else if (viewModeDetails.intValue == 0) {
                                    viewModeDetails.value = getSafeString(R.string.view_mode_wide);
                                } else {
                                    viewModeDetails.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
                                CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-view_mode", viewModeDetails.intValue);
                                if (qualitySettings != null) {
                                    // If quality is still loading it is fetched only after the
                                    // view mode is known. Otherwise a non-adaptive quality of 2 is
                                    // relabelled to match the view mode.
                                    if (qualitySettings.value.equals(getSafeString(R.string.loading))) {
                                        getQualityOfService(qualitySettings, 1);
                                    } else if (!qualitySettings.booleanValue && qualitySettings.intValue == 2) {
                                        if (viewModeDetails.intValue == 1) {
                                            qualitySettings.value = getSafeString(R.string.hd_enhance);
                                        } else {
                                            qualitySettings.value = getSafeString(R.string.full_hd);
                                        }
                                    }
                                }
                            } else {
                                viewModeDetails.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                viewModeDetails.intValue = 0;
                            }
                            mListener.onDataSetChanged(viewModeDetails);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        mListener.onDataSetChanged(viewModeDetails);
                    }
                }, isLocal);
    }

    private void getVolume(final ListChild listChild) {
        SendCommand sendCommand = new SendCommand(settings.getString("string_PortalToken", null),
                regId, "get_spk_volume");
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            sendCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.sendCommandRequest(sendCommand,
                new Response.Listener<SendCommandDetails>() {

                    @Override
                    public void onResponse(SendCommandDetails response) {
                        if (response.getDeviceCommandResponse() == null) {
                            return;
                        }
                        String serverResponse = response.getDeviceCommandResponse().getBody().toString();
                        if (serverResponse.contains("get_spk_volume")) {
                            try {
                                Pair<String, Object> keyValuePair = CommonUtils.parseResponseBody(serverResponse);
                                if (keyValuePair != null && keyValuePair.second instanceof Integer) {
                                    int intValue = ((Integer) keyValuePair.second).intValue();
                                    handleVolumeValue(listChild, intValue);
                                } else {
                                    listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
                                mListener.onDataSetChanged(listChild);
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        mListener.onDataSetChanged(listChild);
                    }
                }, isLocal);
    }

    private void handleBlinkLEDValue(ListChild listChild, int data) {
        // A value arriving while a set is in progress is dropped, so the user's pending choice is
        // not overwritten by stale camera state.
        if (!listChild.isSetInProgress) {
            listChild.booleanValue = data == 1;
            listChild.value = getSafeString(data == 1 ? R.string.on : R.string.off);
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-blink_led", listChild.booleanValue);
        }
    }

    private void handleCeilingMountValue(ListChild listChild, int data) {
        if (!listChild.isSetInProgress) {
            listChild.booleanValue = data == 1;
            listChild.value = getSafeString(data == 1 ? R.string.on : R.string.off);
            String settingString = null;
            // The same handler serves both ceiling mount and overlay date, so the row title
            // decides which key is saved. Any other title updates the row but saves nothing.
            if (listChild.title.equals(getSafeString(R.string.ceiling_mount))) {
                settingString = "cm";
            } else if (listChild.title.equals(getSafeString(R.string.overlay_date))) {
                settingString = "overlay_date";
            }
            if (settingString != null) {
                CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, listChild.booleanValue);
            }
        }
    }

    private void handleGenericValue(ListChild listChild, int data, boolean isError) {
        listChild.intValue = data;
        // Negative values count as errors only when isError is set, which is only for brightness.
        // Other settings show negative numbers as they are.
        if (data < 0 && isError) {
            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
            return;
        }
        listChild.value = "" + data;
        // Only brightness is saved, under the key "br".
        if (listChild.title != null && listChild.title.equalsIgnoreCase(getSafeString(R.string.brightness))) {
            String settingString = "br";
            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, listChild.intValue);
        }
    }

    private void handleLensCorrection(ListChild listChild, int data) {
        listChild.booleanValue = data == 1;
        listChild.value = getSafeString(data == 1 ? R.string.on : R.string.off);
        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-" + "lens_correction", listChild.booleanValue);
    }

    private void handleMCUVersion(ListChild listChild, String data) {
        listChild.value = data;
        // The saved MCU version is keyed by both registration id and firmware version, so after a
        // firmware update the old value is not reused.
        CommonUtils.setMCUVersion(mContext, mDevice.getProfile().getRegistrationId() + "-" + mDevice.getProfile().getFirmwareVersion() + "-mcu_version", data);
    }

    private void handleNightLight(ListChild listChild, int data) {
        listChild.intValue = data;
        String settingString = "";
        // Only the night light row is saved, and the label in value is never updated here.
        if (listChild.title.equals(getSafeString(R.string.night_light))) {
            settingString = "night_light";
            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, data);
        }
    }

    private void handleNightVisionValue(final ListChild listChild, int data) {
        listChild.intValue = data;
        listChild.value = getNightVisionStringFromIntValue(data);

        /* Send Command to get IR for NightVision */
        SendCommand sendCommand = new SendCommand(settings.getString("string_PortalToken", null),
                regId, "get_ir_pwm");
        mDeviceManager.sendCommandRequest(sendCommand,
                new Response.Listener<SendCommandDetails>() {

                    @Override
                    public void onResponse(SendCommandDetails response) {
                        if (response.getDeviceCommandResponse() == null) {
                            return;
                        }
                        String serverResponse = response.getDeviceCommandResponse().getBody().toString();
                        // Only replies that contain a "0" somewhere are parsed, and a failure
                        // leaves secondaryIntValue as it was.
                        if (serverResponse.contains("get_ir_pwm") && serverResponse.contains("0")) {
                            try {
                                Pair<String, Object> keyValuePair = CommonUtils.parseResponseBody(serverResponse);
                                if (keyValuePair != null && keyValuePair.second instanceof Integer) {
                                    int intValue = ((Integer) keyValuePair.second).intValue();
                                    listChild.secondaryIntValue = intValue;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                    }
                });
    }

    private void handleNightVisionValueForHubble(ListChild listChild, int data) {
        listChild.intValue = data;
        listChild.value = getNightVisionStringFromIntValue(data);
    }

    private void handleNotificationSetResponse(ListChild listChild, boolean success, int successMsg, int errorMsg) {
        String responseString = null;
        if (success) {
            // 3002 is logged for a successful notification change and 3003 for a failed one.
            trackUnoCoreDeviceSettingsEvent(3002L, mDevice);
            responseString = getSafeString(successMsg);
        } else {
            trackUnoCoreDeviceSettingsEvent(3003L, mDevice);
            responseString = getSafeString(errorMsg);
        }
        // The listener's flag means error, so it gets the inverse of success.
        this.mListener.onMotionNotificationChange(listChild, !success, responseString);
    }

    private void handleSetterResponse(ListChild listChild, boolean success, int successMsg, int errorMsg) {

        String responseString = null;
        boolean isError = !success;
        if (listChild != null && listChild.title != null && listChild.title.equals(getSafeString(R.string.timezone))) {
            if (success) {
                // On success the displayed value, "GMT +05:30", is turned into "+05.30" and handed
                // to updateTimeZone, which does the listener callback. On failure the listener is
                // called here instead.
                updateTimeZone(listChild.value.replace("GMT ", "").replace(":", "."), listChild);
            } else {
                responseString = getSafeString(errorMsg);
                this.mListener.onValueSet(listChild, isError, responseString);
            }

            // Event 17 is posted for timezone results whether or not they succeeded, and the
            // method returns so no generic setter callback is sent as well.
            SendCommandEvent sendCommandEvent = new SendCommandEvent(17, success);
            EventBus.getDefault().post(sendCommandEvent);
            return;
        }

        if (success) {
            responseString = getSafeString(successMsg);
        } else {
            responseString = getSafeString(errorMsg);
        }

        this.mListener.onValueSet(listChild, isError, responseString);

    }

    private void handleSetting2Values(ActorMessage.GetSetting2Settings msg, Map<String, String> settingsMap) {
        List<String> groupedSettings = Arrays.asList(PublicDefine.groupSettingsAll);
        String[] pullCommands = msg.settings;
        for (int i = 0; i < pullCommands.length; i++) {
            String settingCode = pullCommands[i];
            // Codes outside the grouped settings list, or with no matching row, are skipped
            // without a callback.
            if (groupedSettings.contains(settingCode)) {
                ListChild requestedListChild = msg.getListChildBySettingCode(settingCode);
                if (requestedListChild == null)
                    continue;

                if (settingsMap != null && settingsMap.containsKey(settingCode)) {

                    String responseValue = settingsMap.get(settingCode);
                    // Values that are empty or not all digits are shown as a failure. A
                    // digits-only value too large for an int still throws in parseInt.
                    if (!TextUtils.isEmpty(responseValue) && Util.isDigitOnly(responseValue)) {
                        if (settingCode.equals("cm")) {
                            handleCeilingMountValue(requestedListChild, Integer.parseInt(responseValue));
                        } else if (settingCode.equals("vl")) {
                            handleVolumeValue(requestedListChild, Integer.parseInt(responseValue));
                        } else if (settingCode.equals("nv")) {
                            // On VTech cameras night vision also triggers a follow-up IR level
                            // request, which other cameras skip.
                            if (mDevice.getProfile().isVTechCamera()) {
                                handleNightVisionValue(requestedListChild, Integer.parseInt(responseValue));
                            } else {
                                handleNightVisionValueForHubble(requestedListChild, Integer.parseInt(responseValue));
                            }
                        } else if (settingCode.equals("br")) {
                            handleGenericValue(requestedListChild, Integer.parseInt(responseValue), true);
                        } else if (settingCode.equals("overlay_date")) {
                            handleCeilingMountValue(requestedListChild, Integer.parseInt(responseValue));
                        } else {
                            handleGenericValue(requestedListChild, Integer.parseInt(responseValue), false);
                        }
                    } else {
                        requestedListChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                    }
                } else {
                    requestedListChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                }
                // Each grouped row gets a change callback whether the value was read or not.
                this.mListener.onDataSetChanged(requestedListChild);
            }
        }
    }

    private void handleVideoRecordingDuration(ListChild listChild, int data) {
        String settingString;
        listChild.intValue = data;
        listChild.value = "" + data;
        settingString = "video_recording";
        CommonUtils.setVideoRecording(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, data);
    }

    private void handleVolumeValue(ListChild listChild, int data) {
        // A negative raw volume means the camera could not report it; only the label changes, and
        // intValue and the stored "vl" setting keep their previous values.
        if (data < 0) {
            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
            return;
        }
        long firm = 0;
        try {
            firm = Long.valueOf(mDevice.getProfile().getFirmwareVersion().replace(".", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Firmware version is read by dropping the dots, so "01.19.00" becomes 11900 and any
        // version below that takes the offset branch. A version string that is not all digits
        // stays 0 here and so also takes the offset branch.
        if (firm < 11900) {
            // Older firmware reports speaker volume with an offset of 21, so a raw 25 is shown as
            // 4. A raw value under 21 gives a negative result, which is still stored and shown.
            data -= 21;
        } else {
            if (mDevice.getProfile().isStandBySupported()) {
                // On newer firmware with standby support, raw volume is scaled as (raw - 30) / 10
                // with integer division, so 75 becomes 4 and anything below 30 becomes 0.
                if (data >= 30) {
                    data -= 30;
                    data /= 10;
                } else {
                    data = 0;
                }
            }
        }

        listChild.intValue = data;
        listChild.value = "" + data;
        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-" + "vl", listChild.intValue);
    }

    private void resetTimeZone(final ListChild listChild, String timeZoneValue) {
        // The first four characters are dropped after ":" is turned into ".", so "GMT +05:30"
        // becomes "05.30". This relies on the value always starting with a four character prefix.
        timeZoneValue = timeZoneValue.replace(":", ".").substring(4);
        PublishCommand publishCommand = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_time_zone", null);
        publishCommand.setSetup(timeZoneValue);
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(publishCommand,
                new Response.Listener<JobStatusResponse>() {

                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String serverResponse = response.getData().getOutput().getResponseMessage();
                        if (serverResponse == null || !serverResponse.contains("set_time_zone")) {
                            String responseString = getSafeString(R.string.failed_to_set_timezone);
                            mListener.onValueSet(listChild, false, responseString);
                            return;
                        }
                        try {
                            CommonUtils.parsePublishResponseBody(serverResponse);
                            // The listener gets isError true together with the failure text even
                            // on this success path, so callers see every reply here as a failure.
                            String responseString = getSafeString(R.string.failed_to_set_timezone);
                            mListener.onValueSet(listChild, true, responseString);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        String responseString = getSafeString(R.string.failed_to_set_timezone);
                        mListener.onValueSet(listChild, false, responseString);
                    }
                }, isLocal);
    }

    /**
     * Turns adaptive bitrate on or off. When it is turned off, the resolution
     * (VTech cameras only) and a fixed video bitrate are set as well.
     *
     * @param qoS             ListChild Object
     * @param adaptive        If true, adaptive bitrate is turned on
     * @param qualitySetting  resolution string
     * @param captureQuality  bitrate string, its last four characters are cut off before sending
     */
    private void setAdaptiveQuality(final ListChild qoS, final boolean adaptive, final String qualitySetting, String captureQuality) {
        PublishCommand captureModePublishCommand = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_adaptive_bitrate", null);
        captureModePublishCommand.setValue(adaptive ? "on" : "off");
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            captureModePublishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(captureModePublishCommand,
                new Response.Listener<JobStatusResponse>() {

                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String serverResponse = response.getData().getOutput().getResponseMessage();
                        // Success is judged by text matching only: the reply has to name the
                        // command and contain a "0" somewhere in it.
                        if (serverResponse == null || !serverResponse.contains("set_adaptive_bitrate") || !serverResponse.contains("0")) {
                            SendCommandEvent sendCommandEvent = new SendCommandEvent(11, false);
                            EventBus.getDefault().post(sendCommandEvent);
                            handleSetterResponse(qoS, false, R.string
                                            .video_quality_settings_changed,
                                    R.string.failed_to_change_video_quality);
                            return;
                        }

                        try {
                            CommonUtils.parsePublishResponseBody(serverResponse);
                            // This is set to true even when adaptive bitrate was just turned off,
                            // because the success path does not look at the adaptive flag.
                            VideoBandwidthSupervisor.getInstance().setAdaptiveBitrate(true);
                            SendCommandEvent sendCommandEvent = new SendCommandEvent(11, true);
                            EventBus.getDefault().post(sendCommandEvent);
                            handleSetterResponse(qoS, true, R.string
                                            .video_quality_settings_changed,
                                    R.string.failed_to_change_video_quality);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError err) {
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(11, false);
                        EventBus.getDefault().post(sendCommandEvent);
                        handleSetterResponse(qoS, false, R.string
                                        .video_quality_settings_changed,
                                R.string.failed_to_change_video_quality);
                    }
                },isLocal);

        // With adaptive bitrate off, resolution and bitrate are set explicitly
        if (!adaptive) {

            // Set resolution
            if (mDevice.getProfile().isVTechCamera()) {
                // Resolution is only pushed to VTech cameras, and its result is not checked.
                mDevice.sendCommandGetSuccess("set_resolution",
                        qualitySetting, null);
            }

            // Set video bitrate
            captureQuality = captureQuality.substring(0, captureQuality.length() - 4);

            // Final copy so the response listener can read the trimmed bitrate, since the
            // parameter is reassigned above.
            final String capturequality = captureQuality;
            PublishCommand qualitySettingPublishCommand = new PublishCommand
                    (settings.getString("string_PortalToken", null), regId,
                            "set_video_bitrate", null);
            qualitySettingPublishCommand.setValue(captureQuality);
            if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
                qualitySettingPublishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation()
                        .getLocalIp());
            }
            mDeviceManager.publishCommandRequest(qualitySettingPublishCommand,
                    new Response.Listener<JobStatusResponse>() {

                        @Override
                        public void onResponse(JobStatusResponse response) {
                            String serverResponse = response.getData().getOutput()
                                    .getResponseMessage();
                            if (serverResponse == null || !serverResponse.contains("set_video_bitrate")
                                    || !serverResponse.contains("0")) {
                                return;
                            }

                            try {
                                CommonUtils.parsePublishResponseBody(serverResponse);
                                // Throws NumberFormatException if the trimmed string is not an
                                // integer; the empty catch then drops it, so the supervisor simply
                                // keeps its old bitrate.
                                VideoBandwidthSupervisor.getInstance()
                                        .setBitrateVariable(Integer.valueOf(capturequality));
                            } catch (Exception e) {
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError err) {
                        }
                    }, isLocal);

        }
    }
}
