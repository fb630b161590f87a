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
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

/**
 * Sends camera setting commands through DeviceManager and reports each outcome by posting a
 * SendCommandEvent and calling handleSetterResponse. The event ids used here are 2 for night
 * vision, 3 for park, 4 for sound detection and threshold, 13 for overlay date and 20 for video
 * quality.
 */
public class CameraSettingsActor extends Actor {

    private boolean isLocal = false;
    private Device mDevice;
    /**
     * Shared across calls. setQualityOfService reads it right after queuing its request, so the
     * value it reads can be left from an earlier response.
     */
    public boolean success = false;
    private String regId;
    private SecureConfig settings;
    private Context mContext;
    private DeviceManager mDeviceManager;

    private void setNightVision(final ListChild lc, final int prevValue, final int
            nightVisionValue) {
        String command = "set_night_vision";
        // Token comes from the "string_PortalToken" setting and may be null when it is absent.
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
        publish.setValue(nightVisionValue + "");

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                // contains("0") matches any zero anywhere in the reply, for example one inside an
                // IP or a count, not only a status field.
                if (responseStr != null && responseStr.contains("set_night_vision") && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, isLocal);
        // A second set_night_vision command with the same value. Only this response drives event 2
        // and the toast. The first request's callbacks report nothing.
        PublishCommand altNightVisionCmd = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_night_vision", null);
        altNightVisionCmd.setValue(nightVisionValue + "");

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            altNightVisionCmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(altNightVisionCmd, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                boolean success = false;
                // Success here requires "set_ir_pwm" in the reply, not the command name that was
                // sent.
                if (responseStr != null && responseStr.contains("set_ir_pwm") && responseStr.contains("0")) {
                    success = true;
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                    } catch (Exception e) {
                    }
                }
                SendCommandEvent event;
                event = new SendCommandEvent(2, success);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, success, R.string.night_vision_changed,
                        R.string.nightvision_change_failed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SendCommandEvent event = new SendCommandEvent(2, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false, R.string.night_vision_changed,
                        R.string.nightvision_change_failed);
            }
        }, isLocal);
    }

    /**
     * isIR switches the command to set_ir_mode. The value sent is position as text, for example
     * "2".
     */
    private void setNightVisionHubble(final ListChild listChild, final int position, boolean isIR) {
        String cmd_type = "set_night_vision";
        if (isIR) {
            cmd_type = "set_ir_mode";
        }

        PublishCommand NV_cmd = new PublishCommand(settings.getString("string_PortalToken", null), regId, cmd_type, null);
        NV_cmd.setValue("" + position);

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            NV_cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        // Copy kept final so the listener can match the reply against the command actually sent.
        final String command = cmd_type;
        mDeviceManager.publishCommandRequest(NV_cmd, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                boolean success = false;
                if (responseStr != null && responseStr.contains(command) && responseStr.contains("0")) {
                    success = true;
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                    } catch (Exception e) {
                    }
                }
                // Stored whether or not the command succeeded. The stored value is
                // listChild.intValue, not the position that was sent.
                CommonUtils.setSettingValue(mContext, mDevice.getProfile()
                        .getRegistrationId() + "-nv", listChild.intValue);

                SendCommandEvent event = new SendCommandEvent(2, success);
                EventBus.getDefault().post(event);
                handleSetterResponse(listChild, success, R.string.night_vision_changed,
                        R.string.nightvision_change_failed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SendCommandEvent event = new SendCommandEvent(2, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(listChild, false, R.string.night_vision_changed,
                        R.string.nightvision_change_failed);
            }
        }, isLocal);
    }
    private void setOverlayDate(final ListChild lc, boolean val) {
        String command = "overlay_date_set";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
        if (val) {
            publish.setValue("1");
        } else {
            publish.setValue("0");
        }

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                // On a matching reply, the event and toast are inside the try. If parsing throws,
                // the return still runs and nothing is posted.
                if (responseStr != null && responseStr.contains("overlay_date_set") && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                        SendCommandEvent event = new SendCommandEvent(13, true);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(lc, true, R.string.change_overlay_date_success,
                                R.string.change_overlay_date_fail);
                    } catch (Exception e) {
                    }
                    return;
                }
                SendCommandEvent event = new SendCommandEvent(13, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false, R.string.change_overlay_date_success,
                        R.string.change_overlay_date_fail);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SendCommandEvent event = new SendCommandEvent(13, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false, R.string.change_overlay_date_success,
                        R.string.change_overlay_date_fail);
            }
        }, isLocal);
    }

    private void setPark(final ListChild lc, final boolean on, final int timeSeconds) {

        int park = on ? 1 : 0;

        // The incoming value is multiplied by 60 before it is sent as set_park_timer, so 5 becomes
        // "300".
        int timer = timeSeconds * 60;
        String command = "set_cam_park";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
        publish.setValue(park + "");

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        // The set_cam_park result is only parsed. Event 3 and the UI result come solely from the
        // set_park_timer request below, and the two requests are not ordered against each other.
        mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                if (responseStr != null && responseStr.contains("set_cam_park") && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, isLocal);

        PublishCommand publish2 = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_park_timer", null);
        publish2.setValue(timer + "");

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish2.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(publish2, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                // As in setOverlayDate, a parse exception here suppresses both the event and
                // handleSetterResponse.
                if (responseStr != null && responseStr.contains("set_park_timer") && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                        SendCommandEvent event = new SendCommandEvent(3, true);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(lc, true, R.string.park_settings_changed,
                                R.string.park_mode_change_failed);
                    } catch (Exception e) {
                    }
                    return;
                }
                SendCommandEvent event = new SendCommandEvent(3, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false, R.string.park_settings_changed,
                        R.string.park_mode_change_failed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SendCommandEvent event = new SendCommandEvent(3, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false, R.string.park_settings_changed,
                        R.string.park_mode_change_failed);
            }
        }, isLocal);

    }

    private void setQualityOfService(final ListChild lc, final int position) {
        mDevice.isAvailableLocally();
        if (position == 0) {
            String command = "set_video_qos";
            PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
            publish.setValue(1 + "");

            // update local IP in the command
            if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
                publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
            }

            // This call passes no isLocal argument, unlike the other publishes in this class.
            mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse jobStatusResponse) {
                    String responseStr = jobStatusResponse.getData().getOutput()
                            .getResponseMessage();
                    // Exact string match here, while the other setters use substring checks.
                    success = "set_video_qos: 0".equals(responseStr);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SendCommandEvent event = new SendCommandEvent(20, false);
                    EventBus.getDefault().post(event);
                }
            });
        } else if (lc.oldBooleanValue) {
            String command = "set_video_qos";
            PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
            // This branch sets no device IP on the command, unlike the position 0 branch.
            publish.setValue(0 + "");
            mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse jobStatusResponse) {
                    String responseStr = jobStatusResponse.getData().getOutput()
                            .getResponseMessage();
                    success = "set_video_qos: 0".equals(responseStr);
                    // setQualityLevel is chained whenever the reply names the command, even if the
                    // exact "set_video_qos: 0" match above failed.
                    if (responseStr != null && responseStr.contains("set_video_qos")) {
                        setQualityLevel(lc, position);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SendCommandEvent event = new SendCommandEvent(20, false);
                    EventBus.getDefault().post(event);
                }
            }, isLocal);
        }
        // This runs right after the request is queued, not from a callback, so it posts whatever
        // success holds at this moment. The listeners above set success later, and only their
        // error paths post their own event 20.
        SendCommandEvent event = new SendCommandEvent(20, success);
        EventBus.getDefault().post(event);
        handleSetterResponse(lc, success, R.string.video_quality_settings_changed,
                R.string.failed_to_change_video_quality);
    }


    private void setSoundDetection(final ListChild lc, final boolean anmodeOnOff) {

        // The command name itself carries the on/off choice, so no value is set on this publish.
        String command = anmodeOnOff ? "vox_enable" : "vox_disable";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);

        // update local IP in the command
        if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        // The reply must contain the same name that was sent, vox_enable or vox_disable.
        final String anmodestr = command;
        mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                if (responseStr != null && responseStr.contains(anmodestr) && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                        // Persists lc.booleanValue, not anmodeOnOff, under regId plus
                        // "-sound_status".
                        CommonUtils.setSettingInfo(mContext, regId + "-sound_status", lc.booleanValue);
                        SendCommandEvent event = new SendCommandEvent(4, true);
                        EventBus.getDefault().post(event);
                        // 3006 is tracked for a successful sound detection change and 3007 for a
                        // failed one.
                        trackUnoCoreDeviceSettingsEvent(3006L, mDevice);
                        handleSetterResponse(lc, true,
                                anmodeOnOff ? R.string.sound_detection_changed : R.string.sound_detection_changed,
                                anmodeOnOff ? R.string.sound_detection_change_failed : R.string.sound_detection_change_failed);

                    } catch (Exception e) {
                        // A parse failure tracks 3007 but posts no event and gives no UI result.
                        trackUnoCoreDeviceSettingsEvent(3007L, mDevice);
                    }
                    return;
                }
                SendCommandEvent event = new SendCommandEvent(4, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false,
                        anmodeOnOff ? R.string.sound_detection_changed : R.string.sound_detection_changed,
                        anmodeOnOff ? R.string.sound_detection_change_failed : R.string.sound_detection_change_failed);
                trackUnoCoreDeviceSettingsEvent(3007L, mDevice);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is tracked only when the server actually answered. Errors with no
                // network response are shown to the user but not tracked.
                if (error != null && error.networkResponse != null) {
                    trackUnoCoreDeviceSettingsEvent(3007L, mDevice);
                }
                SendCommandEvent event = new SendCommandEvent(4, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false,
                        anmodeOnOff ? R.string.sound_detection_changed : R.string.sound_detection_changed,
                        anmodeOnOff ? R.string.sound_detection_change_failed : R.string.sound_detection_change_failed);
            }
        }, isLocal);
    }


    private void setSoundThreshold(final ListChild lc, final int threshold) {
        // Holds "1", or threshold plus 1 for cameras whose profile reports isVTechCamera. The
        // command below sends threshold itself.
        String detectionTH = "1";
        if (mDevice != null && mDevice.getProfile() != null
                && mDevice.getProfile().isVTechCamera()) {
            detectionTH = String.valueOf(threshold + 1);
        }
        String command = "vox_set_threshold";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
        // For example, threshold 2 is sent as "2".
        publish.setValue((threshold) + "");

        // update local IP in the command
        if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                if (responseStr != null && responseStr.contains("vox_set_threshold") && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                        // Stores lc.intValue under regId plus "-sound_sensitivity" only after a
                        // matching reply parses.
                        CommonUtils.setSettingValue(mContext, regId + "-sound_sensitivity", lc.intValue);
                        SendCommandEvent event = new SendCommandEvent(4, true);
                        EventBus.getDefault().post(event);
                        // 3008 is tracked for success and 3009 for failure of the threshold
                        // change.
                        trackUnoCoreDeviceSettingsEvent(3008L, mDevice);
                        handleSetterResponse(lc, true, R.string.sensitivity_changed,
                                R.string.sensitivity_changed_failed);
                    } catch (Exception e) {
                        // As in setSoundDetection, a parse failure tracks 3009 with no event or UI
                        // result.
                        trackUnoCoreDeviceSettingsEvent(3009L, mDevice);
                    }
                    return;
                }
                SendCommandEvent event = new SendCommandEvent(4, false);
                EventBus.getDefault().post(event);
                trackUnoCoreDeviceSettingsEvent(3009L, mDevice);
                handleSetterResponse(lc, false, R.string.sensitivity_changed,
                        R.string.sensitivity_changed_failed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    trackUnoCoreDeviceSettingsEvent(3009L, mDevice);
                }
                SendCommandEvent event = new SendCommandEvent(4, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false, R.string.sensitivity_changed,
                        R.string.sensitivity_changed_failed);
            }
        }, isLocal);
    }


}
