package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.jalbebex.util.ListChild;
import com.calrizo.blinkhd.util.NotificationSettingUtils;
import com.util.CommonUtils;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CameraSettingsActor extends Actor {
    private Device mDevice;
    private String regId;
    private SecureConfig settings;
    private Interface mListener;
    private DeviceManager mDeviceManager;
    private Context mContext;
    private boolean isLocal = false;

    /**
     * Fetches motion, sound and temperature notification settings. Orbit models use
     * "value_pir_sensitivity" and all others use "camera_parameter_setting". Results are written
     * into the given ListChild objects and persisted per registration id. Any of the three may be
     * null and is then skipped, except that the Orbit success path writes to motionDetection
     * without a null check.
     */
    private synchronized void getNotificationSettings(final ListChild motionDetection, final ListChild soundDetection, final ListChild temperature) {
        final DeviceManager manager = DeviceManager.getInstance(mContext);
        final SecureConfig settings = HubbleApplication.AppConfig;
        final PublishCommand publishCommand;
        final String regId = mDevice.getProfile().getRegistrationId();
        if (PublicDefine.isOrbitModel(mDevice.getProfile().getModelId())) {
            publishCommand = new PublishCommand(settings.getString("string_PortalToken", null), regId, "value_pir_sensitivity", null);
        } else {
            publishCommand = new PublishCommand(settings.getString("string_PortalToken", null), regId, "camera_parameter_setting", null);
        }
        // When a local IP is known, it lets the command be sent directly to the camera. Whether
        // the local route is used is decided by isLocal.
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null)
            publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        if (PublicDefine.isOrbitModel(mDevice.getProfile().getModelId())) {
            manager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    String responseBody = response.getData().getOutput().getResponseMessage();
                    // The reply must echo the command name; any other body counts as a failure. In
                    // every path the listener is notified exactly once, including when parsing
                    // throws.
                    if ((responseBody != null) && responseBody.contains("value_pir_sensitivity")) {
                        try {
                            Pair<String, Object> resp = CommonUtils.parsePublishResponseBody(responseBody);
                            // Orbit models return the PIR sensitivity as a Float, which is
                            // truncated with intValue before banding.
                            if ((resp != null) && (resp.second instanceof Float)) {
                                int pir_Sensitivity = ((Float)resp.second).intValue();
                                // Map the PIR sensitivity (0..100) to the motion sensitivity level
                                int mMotionSensitivity = 0;
                                // Zero or a negative PIR value means motion detection is off.
                                // Positive values fall into three bands that map to levels 1, 2
                                // and 4, so level 3 is never produced here. For example, 45 gives
                                // 2 and 80 gives 4.
                                if (pir_Sensitivity <= 0) {
                                    mMotionSensitivity = 0;
                                    motionDetection.booleanValue = false;
                                } else {
                                    motionDetection.booleanValue = true;
                                    if (pir_Sensitivity  <= 30) {
                                        mMotionSensitivity = 1;
                                    } else if (pir_Sensitivity  <= 60) {
                                        mMotionSensitivity = 2;
                                    } else {
                                        mMotionSensitivity = 4;
                                    }
                                }
                                motionDetection.intValue = mMotionSensitivity;
                                CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-motion_status", motionDetection.booleanValue);
                                CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_sensitivity", mMotionSensitivity);

                                // Firmware at or below "02.10.07" stops after the sensitivity.
                                // Newer firmware with motion enabled goes on to
                                // getRecordingParameter, which then has to notify the listener
                                // itself, because this branch does not.
                                if (!Util.isThisVersionGreaterThan(mDevice.getProfile().getFirmwareVersion(), "02.10.07")) {
                                    mListener.onNotificationSettingsReceived();
                                } else {
                                    if (mMotionSensitivity > 0) {
                                        getRecordingParameter(motionDetection);
                                    } else {
                                        mListener.onNotificationSettingsReceived();
                                    }
                                }
                            } else {
                                if (motionDetection != null) motionDetection.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                mListener.onNotificationSettingsReceived();
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                            mListener.onNotificationSettingsReceived();
                        }
                        return;
                    }
                    if (motionDetection != null) motionDetection.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                    mListener.onNotificationSettingsReceived();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The listener is notified even on a network error, so the caller can stop
                    // waiting. The ListChild values stay unchanged in this case.
                    mListener.onNotificationSettingsReceived();
                    if (error != null && error.networkResponse != null) {
                        error.networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
            }, isLocal);
        } else {
            manager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    String responseBody = response.getData().getOutput().getResponseMessage();
                    if ((responseBody != null) && responseBody.contains("camera_parameter_setting")) {
                        try {
                            Pair<String, Object> resp = CommonUtils.parsePublishResponseBody(responseBody);
                            if ((resp != null) && (resp.second instanceof String)) {
                                String setting = ((String)resp.second).trim();
                                // "mvr=1" and "mvr=0" are looked for anywhere in the trimmed
                                // reply. If neither is present, secondaryBooleanValue keeps its
                                // previous value, and that previous value is still persisted.
                                if (setting.contains("mvr=") && (motionDetection != null)) {
                                    if (setting.contains("mvr=1")) {
                                        motionDetection.secondaryBooleanValue = true;
                                        // Storage mode null or "0" is stored as 0, and any other
                                        // value is stored as 1. The same rule is repeated in the
                                        // refresh callback below, so both places must change
                                        // together.
                                        final String curSDCardStorageMode = mDevice.getProfile().getDeviceAttributes().getStorageMode();
                                        if ((curSDCardStorageMode == null) || (curSDCardStorageMode.equalsIgnoreCase("0"))) {
                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                                        } else {
                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                                        }

                                        // Refreshes the device list on a separate thread so the
                                        // response callback is not blocked. This only happens when
                                        // MVR is on, a storage mode is known and the device
                                        // supports SD card access. The result is delivered on
                                        // mListenningExecutor.
                                        if ((motionDetection != null) && (motionDetection.secondaryBooleanValue) && !TextUtils.isEmpty(curSDCardStorageMode) && mDevice.getProfile().doesSupportSDCardAccess()) {
                                            // Refresh the device list and store the storage mode again if it changed
                                            Thread thread = new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    Futures.addCallback(DeviceSingleton.getInstance().update(false), new FutureCallback<Object>() {
                                                        @Override
                                                        public void onSuccess(Object result) {
                                                            if ((mContext != null)
                                                                    && (mContext != null)) {
                                                                Device device = DeviceSingleton.getInstance().getDeviceByRegId(mDevice.getProfile().getRegistrationId());
                                                                if (device != null) {
                                                                    String newSDCardStorageMode = device.getProfile().getDeviceAttributes().getStorageMode();
                                                                    // Rewrites the stored mode only when the refreshed
                                                                    // value is non-empty and differs from the mode read
                                                                    // before the refresh. curSDCardStorageMode is
                                                                    // non-empty here because of the guard above.
                                                                    if (!TextUtils.isEmpty(newSDCardStorageMode) && !curSDCardStorageMode.equals(newSDCardStorageMode)) {
                                                                        if ((newSDCardStorageMode == null) || (newSDCardStorageMode.equalsIgnoreCase("0"))) {
                                                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                                                                        } else {
                                                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {

                                                        }
                                                    }, mListenningExecutor);
                                                }
                                            });
                                            thread.start();
                                        }
                                    } else if (setting.contains("mvr=0")) {
                                        motionDetection.secondaryBooleanValue = false;
                                    }
                                    CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-mvr_mode", motionDetection.secondaryBooleanValue);
                                }

                                // Comma separated list: ms, motion sensitivity, vs, sound sensitivity, hs, ls, high temp, low temp, ...
                                String[] settinglist = setting.split(",");
                                // Needs at least nine comma-separated fields because indices 0
                                // through 7 are read below; a shorter reply leaves every ListChild
                                // unchanged, and the listener is still notified after the try
                                // block.
                                if (settinglist.length > 8) {
                                    if (motionDetection != null) {
                                        int motionSensitivity = 0;
                                        // Models that support several motion types get their state
                                        // from getMotionDetectionType instead of field 0. Models
                                        // "0072" and "0172" read field 0 and then fetch the
                                        // detection source. All other models read field 0 and set
                                        // modeVda to "md" when motion is on.
                                        if (NotificationSettingUtils.supportMultiMotionTypes(mDevice.getProfile().getModelId(), mDevice.getProfile().getFirmwareVersion())) {
                                            getMotionDetectionType(motionDetection);
                                        } else  if (mDevice.getProfile().getModelId().equalsIgnoreCase("0072") || mDevice.getProfile().getModelId().equalsIgnoreCase("0172")) {
                                            if (settinglist[0].equalsIgnoreCase("ms=1")) {
                                                motionDetection.booleanValue = true;
                                            } else {
                                                motionDetection.booleanValue = false;
                                                motionDetection.modeVda = "";
                                            }
                                            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-motion_status", motionDetection.booleanValue);
                                            getMotionDetectionSource(motionDetection);
                                        } else {
                                            if (settinglist[0].equalsIgnoreCase("ms=1")) {
                                                motionDetection.booleanValue = true;
                                                motionDetection.modeVda = "md";
                                            } else {
                                                motionDetection.booleanValue = false;
                                                motionDetection.modeVda = "";
                                            }
                                            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-motion_status", motionDetection.booleanValue);
                                        }

                                        // Takes the value after "=" in the second field, for
                                        // example "ms_sens=35" gives 35. A missing "=" or a
                                        // non-numeric value throws, and the catch below swallows
                                        // it. Settings that were already stored are kept, and the
                                        // listener is still notified.
                                        int lastMotionSensitivity = Integer.valueOf(settinglist[1].split("=")[1]);
                                        if (mDevice.getProfile().isVTechCamera()) {
                                            // VTech cameras report a 1..7 scale that is shifted
                                            // down to 0..6. Values outside 1..7 leave
                                            // motionSensitivity at 0.
                                            if ((lastMotionSensitivity >= 1) && (lastMotionSensitivity <= 7)) {
                                                motionSensitivity = lastMotionSensitivity - 1;
                                            }
                                        } else {
                                            // Other cameras report a percentage-like value that is
                                            // bucketed into levels 0..4. For example, 5 gives 0,
                                            // 10 gives 1, 50 gives 2, 90 gives 3, and 91 or more
                                            // gives 4.
                                            if (lastMotionSensitivity <= 5) {
                                                motionSensitivity = 0;
                                            } else if (lastMotionSensitivity <= 10) {
                                                motionSensitivity = 1;
                                            } else if (lastMotionSensitivity <= 50) {
                                                motionSensitivity = 2;
                                            } else if (lastMotionSensitivity <= 90) {
                                                motionSensitivity = 3;
                                            } else {
                                                motionSensitivity = 4;
                                            }
                                        }

                                        motionDetection.intValue = motionSensitivity;
                                        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_sensitivity", motionDetection.intValue);
                                    }

                                    if (soundDetection != null) {
                                        soundDetection.booleanValue = settinglist[2].equalsIgnoreCase("vs=1");
                                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-sound_status", soundDetection.booleanValue);

                                        int lastSoundSesitivity = Integer.valueOf(settinglist[3].split("=")[1]);
                                        if (mDevice.getProfile().isVTechCamera()) {
                                            // VTech sound sensitivity is 1-based on the device, so
                                            // it is stored 0-based. A device value of 0 would
                                            // become -1.
                                            soundDetection.intValue = lastSoundSesitivity - 1;
                                        } else {
                                            soundDetection.intValue = lastSoundSesitivity;
                                        }
                                        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-sound_sensitivity", soundDetection.intValue);

                                    }

                                    if (temperature != null) {
                                        temperature.secondaryBooleanValue = settinglist[4].equalsIgnoreCase("hs=1");
                                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-high_temp_status", temperature.secondaryBooleanValue);

                                        // Field 6 is the high threshold and field 7 the low
                                        // threshold, while the on/off flags are fields 4 ("hs")
                                        // and 5 ("ls"). A threshold of 0 is replaced by the app's
                                        // default Celsius value.
                                        int highTemperatureValue = Integer.valueOf(settinglist[6].split("=")[1]);
                                        if (highTemperatureValue == 0) {
                                            highTemperatureValue = mContext.getResources().getInteger(R.integer.default_high_temp_celcius);
                                        }
                                        temperature.secondaryIntValue = highTemperatureValue;
                                        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-high_temp_value", temperature.secondaryIntValue);

                                        temperature.booleanValue = settinglist[5].equalsIgnoreCase("ls=1");
                                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-low_temp_status", temperature.booleanValue);

                                        int lowTemperatureValue = Integer.valueOf(settinglist[7].split("=")[1]);
                                        if (lowTemperatureValue == 0) {
                                            lowTemperatureValue = mContext.getResources().getInteger(R.integer.default_low_temp_celcius);
                                        }
                                        temperature.intValue = lowTemperatureValue;
                                        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-low_temp_value", temperature.intValue);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                        mListener.onNotificationSettingsReceived();
                    } else {
                        if (motionDetection != null) motionDetection.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                        if (soundDetection != null) soundDetection.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                        if (temperature != null) temperature.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                        mListener.onNotificationSettingsReceived();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mListener.onNotificationSettingsReceived();
                    if (error != null && error.networkResponse != null) {
                        error.networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
            }, isLocal);
        }

    }

    /**
     * A single-thread executor, so refresh callbacks for storage mode run one at a time and in
     * order.
     */
    public Executor mListenningExecutor  = Executors.newSingleThreadExecutor();

    /**
     * Reads the "overlay_date_get" value. It is rounded to an int and passed to
     * handleCeilingMountValue, so 0.6 becomes 1. Failures set the failure text and still call
     * onDataSetChanged. A parse exception, however, skips onDataSetChanged.
     */
    private synchronized void getOverlayDate(final ListChild listChild) {
        PublishCommand publishCommand = new PublishCommand(settings.getString("string_PortalToken", null), regId, "overlay_date_get", null);
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null)
            publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String responseBody = response.getData().getOutput().getResponseMessage();
                if ((responseBody != null) && responseBody.contains("overlay_date_get")) {
                    try {
                        Pair<String, Object> resp = CommonUtils.parsePublishResponseBody(responseBody);
                        if ((resp != null) && (resp.second instanceof Float)) {
                            // Math.round rounds half up, so 1.5 becomes 2 rather than truncating
                            // to 1.
                            int value = Math.round(((Float) resp.second).floatValue());
                            handleCeilingMountValue(listChild, value);
                        } else
                            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                        mListener.onDataSetChanged(listChild);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                    mListener.onDataSetChanged(listChild);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    error.networkResponse.toString();
                    Arrays.toString(error.networkResponse.data);
                }
                listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                mListener.onDataSetChanged(listChild);
            }
        }, isLocal);
    }


    /**
     * Sends two independent commands, "get_cam_park" and "get_park_timer", whose replies may
     * arrive in either order. Each one reports only on success; errors and parse failures produce
     * no callback at all.
     */
    private void getPark() {
        SendCommand getCamPark = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_cam_park");
        mDeviceManager.sendCommandRequest(getCamPark,new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                // The body is read before the null check on getDeviceCommandResponse, so a null
                // response would throw here before that check is reached.
                String responseBody = response.getDeviceCommandResponse().getBody().toString();
                if ((response.getDeviceCommandResponse() != null) && responseBody.contains("get_cam_park")) {
                    try {
                        Pair<String, Object> resp = CommonUtils.parseResponseBody(responseBody);
                        mListener.onParkReceived(resp);
                    } catch (Exception ex) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    error.networkResponse.toString();
                    Arrays.toString(error.networkResponse.data);
                }
            }
        });

        SendCommand getParkTimer = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_park_timer");
        mDeviceManager.sendCommandRequest(getParkTimer,new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responseBody = response.getDeviceCommandResponse().getBody().toString();
                if ((response.getDeviceCommandResponse() != null) && responseBody.contains("get_park_timer")) {
                    try {
                        Pair<String, Object> resp = CommonUtils.parseResponseBody(responseBody);
                        mListener.onParkTimerReceived(resp);
                    } catch (Exception ex) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null) {
                    error.networkResponse.toString();
                    Arrays.toString(error.networkResponse.data);
                }
            }
        });
    }
}
