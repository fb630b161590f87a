package com.calrizo.blinkhd.actors;

import android.content.Context;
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
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class CameraSettingsActor extends Actor {
    private String regId;
    private Device mDevice;

    private DeviceManager mDeviceManager;



    private Context mContext;

    private SecureConfig settings;
    private boolean isLocal = false;

    
    /**
	 * This method will call the camera setting value to change the BlinkLED.
	 * Based on the response it will report success or failure of the action.
	 * @param setting setting object that is being changed.
	 * @param blinkLED true if the BlinkLED state is turned ON.
	 */
    private void setBlinkLED(final ListChild setting, final boolean blinkLED) {

		// The portal token may be null if none is stored; it is passed to PublishCommand
		// unchanged.
		String token = settings.getString("string_PortalToken", null);
		PublishCommand cmd = new PublishCommand(token, regId,
				"set_blink_led", null);
		String value = blinkLED ? "1" : "0";
		cmd.setValue(value);

        // The local IP is attached only when both profile and device location exist; without it
        // the command is sent without a device IP. The same guard precedes every publish in this
        // class.
        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean didSuccess = false;
						// The contains("0") test is only a coarse prefilter: any '0' anywhere (for
						// example in a key name) passes it, so success is decided by the parsed
						// value below, which must equal 0.
						if (successMessage != null && successMessage.contains("set_blink_led") && successMessage.contains("0")) {
                            try {
                                // An Integer or Float value is converted to int; any other type,
                                // or a parse exception, leaves responseVal at -1 and the call is
                                // reported as failed.
                                Pair<String, Object> mPair = CommonUtils.parsePublishResponseBody(successMessage);
                                int responseVal = -1;
                                if(mPair.second instanceof Integer) {
                                    responseVal = (Integer) mPair.second;
                                } else if(mPair.second instanceof Float) {
                                    responseVal = ((Float) mPair.second).intValue();
                                }
                                if(responseVal == 0)
                                    didSuccess = true;
                            } catch (Exception e) {
                                String err = e.getMessage();
                                didSuccess  = false;
                            }
                        }
                        // Event id 22 identifies the blink LED command to EventBus subscribers;
                        // the error path posts the same id with false so listeners always get
                        // exactly one result per request.
                        SendCommandEvent event = new SendCommandEvent(22, didSuccess);
                        EventBus.getDefault().post(event);
                        // Cleared before handleSetterResponse so the setting is no longer marked
                        // busy when the result is shown; the error path below does the same.
                        setting.isSetInProgress = false;
						handleSetterResponse(setting, didSuccess, R.string.blink_led_setting_changed, R.string.blink_led_setting_has_failed);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure body is read into locals that are never used; the outcome is
						// reported as failure regardless of the error's content.
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
                        SendCommandEvent event = new SendCommandEvent(22, false);
                        EventBus.getDefault().post(event);
                        setting.isSetInProgress = false;
                        handleSetterResponse(setting, false, R.string.blink_led_setting_changed, R.string.blink_led_setting_has_failed);
					}
				}, isLocal);
	}

    /**
     * This method sends the brightness value to the camera.
     *
     * @param setting setting object that is being changed
     * @param brightness brightness value to set.
     */
    private void setBrightness(final ListChild setting, final int brightness) {

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId, "set_brightness", null);
		cmd.setValue(brightness + "");

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean isSuccess  = false;
						// Unlike blink LED and lens correction, the reply is not parsed: any
						// message naming the command and containing a '0' character counts as
						// success, so a nonzero value that happens to contain a 0 digit (for
						// example 10) is also accepted.
						if (successMessage != null && successMessage.contains("set_brightness") && successMessage.contains("0")) {
                                isSuccess = true;
                                // Tracking code 3000 marks a successful brightness change and 3001
                                // a failed one; the error listener also sends 3001.
                                trackUnoCoreDeviceSettingsEvent(3000L, mDevice);
						} else {
                            trackUnoCoreDeviceSettingsEvent(3001L, mDevice);
                        }
                        SendCommandEvent event = new SendCommandEvent(10, isSuccess);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, isSuccess, R.string.brightness_changed, R.string.brightness_change_failed);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						trackUnoCoreDeviceSettingsEvent(3001L, mDevice);
                        SendCommandEvent event = new SendCommandEvent(10, false);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, false, R.string.brightness_changed, R.string.brightness_change_failed);
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
					}
				}, isLocal);
	}


    /**
     * This method changes the camera image as flip up or downside.
     * @param setting setting object that is being changed
     * @param cmValue indicates if the image needs to be is flip down or flip up.
     */
    private void setCeilingMount(final ListChild setting, boolean cmValue) {

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId,
				"set_flipup", null);
		String value = cmValue ? "1" : "0";
		cmd.setValue(value);

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
                        // In this setter isSetInProgress is cleared before anything else, so it is
                        // reset even if reading the response below throws.
                        setting.isSetInProgress = false;
						String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean isSuccess  = false;
						if (successMessage != null && successMessage.contains("set_flipup") && successMessage.contains("0")) {
                                isSuccess = true;
						}
                        // The stored ceiling-mount state is the requested value on success and its
                        // inverse on failure, so the saved flag reflects what the camera is
                        // assumed to still hold.
                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId()+"-cm", isSuccess ? setting.booleanValue : !setting.booleanValue);
                        // Event id 9 identifies the ceiling-mount (flip) command.
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(9, isSuccess);
                        EventBus.getDefault().post(sendCommandEvent);
                        handleSetterResponse(setting, isSuccess, R.string.camera_image_flipped, R.string.camera_image_flip_failed);
                    }
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        setting.isSetInProgress = false;
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
                        SendCommandEvent event = new SendCommandEvent(9, false);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, false, R.string.camera_image_flipped, R.string.camera_image_flip_failed);
					}
				}, isLocal);
	}


    /**
     * This method is used to set the contrast of the Camera image.
     * @param setting setting object that is being changed
     * @param contrast value of the Contrast.
     */
    private void setContrast(final ListChild setting, final int contrast) {

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId,
				"set_contrast", null);
		cmd.setValue(contrast + "");

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
                        String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean isSuccess  = false;
						// Success is set before parsing and the parse result is discarded; a parse
						// exception is swallowed and does not change the outcome.
						if (successMessage != null && successMessage.contains("set_contrast") && successMessage.contains("0")) {
							isSuccess = true;
							try {
								CommonUtils.parsePublishResponseBody(successMessage);
							} catch (Exception e) {}
						}
                        // Event id 8 identifies the contrast command.
                        SendCommandEvent event = new SendCommandEvent(8, isSuccess);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, isSuccess, R.string.contrast_changed, R.string.contrast_change_failed);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
                        SendCommandEvent event = new SendCommandEvent(8, false);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, false, R.string.contrast_changed, R.string.contrast_change_failed);
					}
				}, isLocal);
	}

    /**
     * This method will call the camera setting value to change the High temperature detection.
     * Based on the response it will report success or failure of the action.
     * @param setting setting object that is being changed.
     * @param hiTempStatus indicates if the high temperature detection is enabled or disabled
     */
	private void setHighTemperatureDetection(final ListChild setting, boolean hiTempStatus) {

		final String value = hiTempStatus ? "1" : "0";

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId, "set_temp_hi_enable", null);
		cmd.setValue(value);

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String successMessage = response.getData().getOutput().getResponseMessage();
						
						// On a matching reply everything (saving the flag, posting the event,
						// notifying, tracking) sits inside the try; if parsing throws, the
						// exception is swallowed and no event or notification is sent at all for
						// this request.
						if (successMessage != null && successMessage.contains("set_temp_hi_enable") && successMessage.contains("0")) {
							try {
								CommonUtils.parsePublishResponseBody(successMessage);
                                SendCommandEvent event = new SendCommandEvent(6, true);
								// The saved high temperature flag comes from
								// setting.secondaryBooleanValue, not from the hiTempStatus
								// argument sent to the device.
								CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId()+"-high_temp_status", setting.secondaryBooleanValue);
                                EventBus.getDefault().post(event);
                                handleSetterResponse(setting, true, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
                                // Tracking code 3012 marks success and 3013 failure for the enable
                                // switch.
                                trackUnoCoreDeviceSettingsEvent(3012L, mDevice);
							} catch (Exception e) {}
						} else {
                            SendCommandEvent event = new SendCommandEvent(6, false);
                            EventBus.getDefault().post(event);
                            handleSetterResponse(setting, false, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
							// Event id 6 is shared by the enable and threshold setters, so
							// subscribers cannot tell which of the two finished.
							trackUnoCoreDeviceSettingsEvent(3013L, mDevice);
                        }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
						trackUnoCoreDeviceSettingsEvent(3013L, mDevice);
                        SendCommandEvent event = new SendCommandEvent(6, false);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, false, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
					}
				}, isLocal);
	}

	/**
	 * This method will call the camera setting value to change the High temperature Threshold.
	 * Based on the response it will report success or failure of the action.
	 * @param setting setting object that is being changed.
	 * @param hiTempThresh indicates the Threshold of High temperature.
	 */
	private void setHighTemperatureThreshold(final ListChild setting, final int hiTempThresh) {

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId, "set_temp_hi_threshold", null);
		cmd.setValue(hiTempThresh + "");

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String successMessage = response.getData().getOutput().getResponseMessage();
	
						// The command name and the '0' check are split here so the two failure
						// branches can be handled separately, though both end with the same event,
						// notification and tracking code 3011.
						if (successMessage != null && successMessage.contains("set_temp_hi_threshold")) {
							if (successMessage.contains("0")) {
								try {
									CommonUtils.parsePublishResponseBody(successMessage);
									// The stored threshold is setting.secondaryIntValue, not the
									// hiTempThresh value sent to the device.
									CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId()+"-high_temp_value", setting.secondaryIntValue);
									trackUnoCoreDeviceSettingsEvent(3010L, mDevice);
                                    SendCommandEvent event = new SendCommandEvent(6, true);
                                    EventBus.getDefault().post(event);
                                    handleSetterResponse(setting, true, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
                                } catch (Exception e) {
									// A parse failure only records tracking code 3011; no event is
									// posted and handleSetterResponse is not called, so callers
									// get no result for this request.
									trackUnoCoreDeviceSettingsEvent(3011L, mDevice);
								}
							} else {
                                SendCommandEvent event = new SendCommandEvent(6, false);
                                EventBus.getDefault().post(event);
								trackUnoCoreDeviceSettingsEvent(3011L, mDevice);
                                handleSetterResponse(setting, false, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
							}
						} else {
                            SendCommandEvent event = new SendCommandEvent(6, false);
                            EventBus.getDefault().post(event);
                            handleSetterResponse(setting, false, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
							trackUnoCoreDeviceSettingsEvent(3011L, mDevice);
                        }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
							// Tracking code 3011 is only sent when the error carries a network
							// response; errors without one still post the failure event and
							// notify.
							trackUnoCoreDeviceSettingsEvent(3011L, mDevice);
						}
                        SendCommandEvent event = new SendCommandEvent(6, false);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, false, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
					}
				}, isLocal);
	}

    /**
     * This method will call the camera setting value to change the flicker mode.
     * Based on the response it will report success or failure of the action.
     * @param setting setting object that is being changed.
     * @param flicker_mode flicker mode value to set.
     */
    private void setLEDFlicker(final ListChild setting, final int flicker_mode) {

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId, "set_flicker", null);
		cmd.setValue(flicker_mode + "");

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean isSuccess  = false;
						// A matching reply counts as success only if parsing does not throw; the
						// parsed value itself is not checked.
						if (successMessage != null && successMessage.contains("set_flicker") && successMessage.contains("0")) {
							try {
                                CommonUtils.parsePublishResponseBody(successMessage);
                                isSuccess = true;
							} catch (Exception e) {
                                isSuccess = false;
							}
						}
                        // Event id 12 identifies the flicker command.
                        SendCommandEvent event = new SendCommandEvent(12, isSuccess);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, isSuccess, R.string.led_flicker_changed, R.string.led_flicker_change_failed);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
                        SendCommandEvent event = new SendCommandEvent(12, false);
                        EventBus.getDefault().post(event);
                        handleSetterResponse(setting, false, R.string.led_flicker_changed, R.string.led_flicker_change_failed);
					}
				}, isLocal);
	}

	/**
	 * Applies (ldcState 1) or removes the lens distortion correction on the camera;
	 * succeeds only when the device answers with a value of 0.
	 */
	private void setLensCorrection(final ListChild setting, final int ldcState) {

		String token = settings.getString("string_PortalToken", null);

		PublishCommand cmd = new PublishCommand(token, regId, "set_ldc_status", null);
		cmd.setValue(ldcState + "");

        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            cmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }

		mDeviceManager.publishCommandRequest(
				cmd,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String successMessage = response.getData().getOutput().getResponseMessage();
						boolean didSuceed = false;
						// As with blink LED, contains("0") is a prefilter; success requires the
						// parsed value to be exactly 0.
						if (successMessage != null && successMessage.contains("set_ldc_status") && successMessage.contains("0")) {
							try {
								Pair<String, Object> mPair = CommonUtils.parsePublishResponseBody(successMessage);
								int ldcResponseMsg = -1;
								// mPair is null-checked here, unlike in setBlinkLED; a null result
								// leaves the value at -1 and counts as failure.
								if (mPair != null && (mPair.second instanceof Integer)) {
									ldcResponseMsg = (Integer) mPair.second;
								} else if (mPair != null && (mPair.second instanceof Float)) {
									ldcResponseMsg = ((Float) mPair.second).intValue();
								}
								if (ldcResponseMsg == 0)
									didSuceed = true;
							} catch (Exception e) {
								didSuceed = false;
							}
						}
                        // Event id 18 identifies the lens correction command.
                        SendCommandEvent event = new SendCommandEvent(18, didSuceed);
                        EventBus.getDefault().post(event);
                        // Only ldcState 1 uses the "applied" message; every other value, including
                        // unexpected ones, is reported as "removed".
                        if(ldcState == 1) {
							handleSetterResponse(setting, didSuceed, R.string.lens_correction_applied, R.string.lens_correction_failed);
						} else {
							handleSetterResponse(setting, didSuceed, R.string.lens_correction_removed, R.string.lens_correction_failed);
						}
                    }
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null) {
							String failureResponse = error.networkResponse.toString();
							byte[] data = error.networkResponse.data;
							String content = Arrays.toString(data);
						}
                        SendCommandEvent event = new SendCommandEvent(18, false);
                        EventBus.getDefault().post(event);
                        // The error path always uses the "applied" message whatever ldcState was;
                        // since the call failed, the failure message is the one that matters.
                        handleSetterResponse(setting, false, R.string.lens_correction_applied, R.string.lens_correction_failed);
					}
				}, isLocal);

	}

    
}
