/*
 * Turns actor messages into camera commands for one device and turns the replies into on-screen
 * setting state. receive() refreshes the DeviceManager, app config, registration id and
 * local-network flag, then hands each ActorMessage to a getter or setter that builds a
 * PublishCommand or SendCommand. Reply callbacks check that the reply echoes the command name,
 * parse it with CommonUtils, write ListChild fields, store values under keys that start with the
 * registration id, and call the Interface listener. Setters also post a SendCommandEvent and
 * report through handleSetterResponse. Private methods that read mDeviceManager or settings depend
 * on receive() having run first.
 */
package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import base.hubble.Api;
import base.hubble.Models;

import com.android.volley.NetworkResponse;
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
import com.jalbebex.devcomm.impl.hubble.CameraAvailabilityManager;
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
import com.calrizo.blinkhd.ui.Global;
import com.calrizo.blinkhd.util.NotificationSettingUtils;
import com.util.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Gets and sets one camera's settings through DeviceManager.publishCommandRequest: each result is
 * written into the given ListChild and reported through the listener, SendCommandEvent and
 * handleSetterResponse or handleNotificationSetResponse. Every reply arrives asynchronously on the
 * request callbacks, so fields written there change after the calling method has returned. The
 * event ids used here are 2 for night vision, 3 for park, 4 for sound detection and threshold, 13
 * for overlay date and 20 for video quality.
 */
public class CameraSettingsActor extends Actor {

	/**
	 * Receiver for every result this actor produces. Getters usually finish with onDataSetChanged
	 * after writing listChild.value, setters reach onValueSet through handleSetterResponse, and
	 * motion notification changes go to onMotionNotificationChange. Several readers call
	 * onNotificationSettingsReceived, so a single GetNotificationSettings message can lead to more
	 * than one call of it. Park results arrive raw through the two park callbacks, without any
	 * parsing into a ListChild.
	 */
	public interface Interface {
		void onDataSetChanged(ListChild listChild);
		/**
		 * handleSetterResponse fills the second argument with !success, so a true here comes from
		 * a failed set on that path; resetTimeZone and updateTimeZone call this method directly
		 * with their own booleans.
		 */
		void onValueSet(ListChild listChild, boolean success, String message);
		/**
		 * Called from getNotificationSettings, getMotionDetectionSource, getMotionDetectionType
		 * and getRecordingParameter, including several failure and error paths. The ListChild
		 * objects the caller handed in have already been updated by the time it fires, so the
		 * receiver reads its data from those objects rather than from arguments.
		 */
		void onNotificationSettingsReceived();
		/**
		 * Fed only by handleNotificationSetResponse, which passes !success as isSuccess and a
		 * localized message taken from either the success or the error resource it was given.
		 */
		void onMotionNotificationChange(ListChild listChild,
				boolean isSuccess, String message);
		/**
		 * Fired by getMotionSchedule after a non-null schedule has been stored under the
		 * registration id followed by "-mvrSchedule"; the schedule itself is read from that stored
		 * setting.
		 */
		void onScheduleDataReceived();
		/**
		 * Receives the pair parsed from a get_park_timer reply unchanged. A reply without the
		 * command name, a parse exception or a network error produces no call at all.
		 */
		void onParkTimerReceived(Pair<String, Object> response);
		/**
		 * Receives the pair parsed from a get_cam_park reply unchanged; like the timer callback it
		 * is not called on a mismatching reply, a parse exception or a network error.
		 */
		void onParkReceived(Pair<String, Object> response);
	}

	/**
	 * Volume scale bounds for profiles where isStandBySupported() is true. setVolume sends a level
	 * L as L * 10 + 30, capped at 100, and handleVolumeValue reads a device value V back as (V -
	 * 30) / 10, or 0 when V is below 30. For example level 4 goes out as 70, and 70 reads back as
	 * 4.
	 */
	private static final int DEVICE_VOLUME_RANGE_100_LL = 30;
	private static final int DEVICE_VOLUME_RANGE_100_UL = 100;
	private static final int DEVICE_VOLUME_RANGE_SEPARATOR = 10;
	private static final String TAG = "CameraSettingsActor";

	/**
	 * Assigned from DeviceManager.getInstance in receive(). Most setters and getters, and the
	 * public setMotionSentivity and setQualityLevel, use this field, so calling them before any
	 * message has been received dereferences null. A few methods fetch their own instance instead.
	 */
	private DeviceManager mDeviceManager;
	/**
	 * App config that supplies the "string_PortalToken" value the commands carry. Like
	 * mDeviceManager it is set in receive(); some methods read HubbleApplication.AppConfig
	 * directly instead.
	 */
	private SecureConfig settings;

	/**
	 * Most callbacks call the listener without a null check, so it must be non-null whenever
	 * replies can arrive; getTimeZone is the one method that guards it.
	 */
	private Interface mListener;

	/**
	 * Device whose profile supplies the registration id, model id, firmware version, local IP and
	 * feature checks used throughout; most handlers dereference it and its profile unchecked.
	 */
	private Device mDevice;
	/**
	 * Used for resource strings and for CommonUtils setting storage; when it is null getSafeString
	 * and getSafeStringArray fall back to empty results instead of throwing.
	 */
	private Context mContext;
	/**
	 * Registration id used as the command target. The constructors set it and receive() refreshes
	 * it from the profile. Some stored keys are built from this field (motion status in
	 * setMotionNotification, sound status and sensitivity, motion sensitivity), while the others
	 * use mDevice.getProfile().getRegistrationId().
	 */
	private String regId;
	/**
	 * Status of the most recent set_motion_area reply, written by setMotionDetection; a reply
	 * counts as success there only when this equals 200.
	 */
	public int responseCode = -1;
	/**
	 * Set through setIsOrbit. When true, setMotionNotification and setMotionSentivity take the
	 * set_pir_sensitivity path even if isOrbitModel does not match the profile's model id.
	 */
	private boolean mIsOrbit = false;
	/**
	 * Passed as the last argument of most requests. receive() recomputes it from
	 * CameraAvailabilityManager for each message, so a value given to the constructor or to
	 * setDeviceLocal lasts only until the next message arrives.
	 */
	private boolean isLocal = false;

	/**
	 * Single-thread executor on which the FutureCallback of DeviceSingleton.update(false) runs
	 * when getNotificationSettings or getRecordingParameter re-reads the SD card storage mode. It
	 * is created once per actor and shared by both callers.
	 */
	public Executor mListenningExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Written by the SetMotionSource error path and by the reply handlers of
	 * setMotionDetectionVda, either with the reply status or with -1. The SendCommandEvent at the
	 * end of setMotionDetectionVda reports true only when this field equals 200 at the moment that
	 * event is posted.
	 */
	public int setStatus = -1;
	/**
	 * Result flag written from reply callbacks of SetMotionSource, setQualityOfService and
	 * setQualityLevel. Because it is an instance field, its value at any moment is whatever the
	 * most recent of those callbacks stored.
	 */
	public boolean success = false;

	/**
	 * Captures context, device and listener. regId is read from the profile's registrationId field
	 * when both device and profile exist; otherwise it stays null until receive() can fill it.
	 * isLocal keeps its false default with this constructor.
	 */
	public CameraSettingsActor(Context context, Device device, Interface intf) {
		mContext = context;
		mDevice = device;
		mListener = intf;

		if (null != mDevice && null != mDevice.getProfile())
		{
			regId = mDevice.getProfile().registrationId;
		}
	}

	/*
     * get - version
     */
	private void GetMCUVersion (final ListChild listChild) {
        // Requests the MCU version. A reply that echoes get_mcu_version and parses to a String is
        // stored through handleMCUVersion; another parsed type, or a reply without the command
        // name, shows the failure text. The listener is not called when parsing throws or when the
        // request ends in a network error.
        PublishCommand request = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_mcu_version", null);
        // The local IP is attached only when the profile and its location exist; most requests
        // below repeat this guard before they are sent.
        if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
            request.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        mDeviceManager.publishCommandRequest(request,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse jobStatusResponse) {
                        // getData() and getOutput() are dereferenced directly; only the message
                        // string itself is tested for null before it is searched for the command
                        // name.
                        String serverResponse = jobStatusResponse.getData().getOutput().getResponseMessage();
                        if (serverResponse != null && serverResponse.contains("get_mcu_version")) {
                            try {
                                Pair<String, Object> parsedResponse = CommonUtils.parsePublishResponseBody(serverResponse);
                                // A null pair or a non-String value lands in the failure branch,
                                // and the listener is called after either branch inside the try.
                                if (parsedResponse != null && parsedResponse.second instanceof String) {
                                    handleMCUVersion(listChild, (String)(parsedResponse.second));

                                } else {
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
								mListener.onDataSetChanged(listChild);
                            } catch (Exception e) {
                            }
                        } else {
							listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							mListener.onDataSetChanged(listChild);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResposne) {
                        // network errors are ignored here
                    }
                }, isLocal);
    }

	/*
     * set - Motion Source
     */
    private void SetMotionSource (final ListChild listChild, final int value) {
        // Sets where motion is detected from. The number goes out as its decimal string; the reply
        // value is read as Integer or Float, a Float such as 0.0 being truncated to 0, and only a
        // value of 0 counts as success.
        PublishCommand request = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_motion_source", null);
        request.setValue("" + value);
        if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
			request.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        mDeviceManager.publishCommandRequest(request,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse jobStatusResponse) {
                        String serverResponse = jobStatusResponse.getData().getOutput().getResponseMessage();
                        // The reply must name set_motion_source; anything else reports failure
                        // through handleSetterResponse with the motion source messages.
                        if ((null != serverResponse)&&(serverResponse.indexOf("set_motion_source")!=-1)){
                            try {
                                Pair<String, Object> parsedResponse = (serverResponse==null)?null:CommonUtils.parsePublishResponseBody(serverResponse);
								// Starts at -1 so that a null pair or a value of another type
								// falls into the failure branch below.
								int returnValue = -1;
                                if ((parsedResponse != null) && (parsedResponse.second instanceof Integer))
                                    returnValue = (Integer) parsedResponse.second;
                                else if (parsedResponse != null && (parsedResponse.second instanceof Float))
                                    returnValue = ((Float) (parsedResponse.second)).intValue();

								// On success the chosen source is kept on listChild.motionSource
								// and stored under "<regId>-motion_source", the same key
								// getMotionDetectionSource writes, so reading and setting share
								// one stored value.
								if (returnValue == 0) {
									success = true;
									listChild.motionSource = value;
									CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_source", value);
								} else {
									success = false;
								}
								handleSetterResponse(listChild, success, R.string.motion_source_applied, R.string.motion_source_failed);
                            } catch (Exception e) {
								// Here a parse exception is reported as failure through the
								// listener rather than being swallowed, unlike most getters in
								// this class.
								handleSetterResponse(listChild, false, R.string.motion_source_applied, R.string.motion_source_failed);
                            }
                        } else {
							handleSetterResponse(listChild, false, R.string.motion_source_applied, R.string.motion_source_failed);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorResposne) {
						setStatus = -1;
						handleSetterResponse(listChild, true, R.string.motion_detection_changed, R.string.motion_detection_change_failed);
                    }
                }, this.isLocal);
    }

	/**
	 * Reads the adaptive bitrate flag. A String reply of exactly "on" makes booleanValue true and
	 * any other string false; resolution (for isVTechCamera() profiles) and bitrate are then
	 * requested and the label is rebuilt. This method fetches its own DeviceManager, config and
	 * registration id instead of using the fields.
	 */
	private void getAdaptiveQuality(final ListChild listChild){
		DeviceManager deviceManager = DeviceManager.getInstance(mContext);

		SecureConfig settings = HubbleApplication.AppConfig;
		String regId = mDevice.getProfile().getRegistrationId();

		PublishCommand request = new PublishCommand(settings
				.getString("string_PortalToken", null), regId,
				"get_adaptive_bitrate", null);

		if ((mDevice.getProfile() != null)
				&& (mDevice.getProfile().getDeviceLocation() != null))
			request.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

		deviceManager.publishCommandRequest(request,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse jobStatusResponse) {
						String serverResponse = jobStatusResponse.getData().getOutput()
								.getResponseMessage();
						// Replies without the command name, and network errors, leave the row and
						// listener untouched on this getter.
						if ((null != serverResponse)
								&& (serverResponse
								.indexOf("get_adaptive_bitrate") != -1)) {
							try {
								Pair<String, Object> parsedResponse = (serverResponse == null) ? null
										: CommonUtils.parsePublishResponseBody(serverResponse);
								if ((parsedResponse != null)
										&& (parsedResponse.second instanceof String)) {
									// The comparison is case-sensitive, so a reply of "ON" reads
									// as off.
									boolean adaptiveMode = ((String)parsedResponse
											.second).equals("on");
									listChild.booleanValue = adaptiveMode;
									// getResolution and getBitrate send their own requests and
									// write intValue and secondaryIntValue when those replies
									// arrive; neither of them calls the listener.
									if (mDevice.getProfile().isVTechCamera())
										getResolution(listChild);
									getBitrate(listChild);
									listChild.value = getAdaptiveQualityStringFromValues(listChild);
								} else {
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
								}
								mListener.onDataSetChanged(listChild);
							} catch (Exception e) {
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorResponse) {
						// network errors are ignored here
					}
				}, isLocal);
	}

	/**
	 * Builds the quality label. With booleanValue set it is the adaptive text; otherwise it is
	 * "<resolution> - <bitrate>" for isVTechCamera() profiles or just the bitrate. For example
	 * booleanValue false, intValue 1 and secondaryIntValue 2 give resolutions[1] + " - " +
	 * bitrate[2].
	 */
	private String getAdaptiveQualityStringFromValues(ListChild listChild){
		String value = "";
		if (listChild.booleanValue) {
			value = getSafeString(R.string.adaptive);
		} else {
			// For other profiles the resolution part is left out and the label is the bitrate
			// entry alone.
			if (mDevice.getProfile().isVTechCamera()) {
				try {
					value = getSafeStringArray(R.array.resolutions)[listChild.intValue]
							+ " - ";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An index outside the bitrate array is caught and printed, leaving the label without
			// that part; without a context the array holds a single "" so only index 0 can
			// succeed.
			try {
				value += getSafeStringArray(R.array.bitrate)[listChild.secondaryIntValue];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Get video bitrate
	 * @param listChild list child to be updated
	 */
	private void getBitrate(final ListChild listChild){
		// Asks for the video bitrate with a SendCommand that carries no local IP and no isLocal
		// flag. An Integer or String reply becomes "<value>kb/s" and is matched against
		// R.array.bitrate; the matching index goes into secondaryIntValue. The listener is not
		// called.
		SendCommand cmd = new SendCommand(settings.getString(
				"string_PortalToken", null), regId,
				"get_video_bitrate");
		mDeviceManager.sendCommandRequest(cmd,
				new Response.Listener<SendCommandDetails>() {
					@Override
					public void onResponse(SendCommandDetails sendCommandDetails) {
						final String responseBody = sendCommandDetails
								.getDeviceCommandResponse().getBody().toString();

						try{
							if ((sendCommandDetails.getDeviceCommandResponse() != null)
									&& (responseBody.indexOf("get_video_bitrate") != -1)) {
								Pair<String, Object> response = CommonUtils
										.parseResponseBody(responseBody);

								// Integer and String replies are formatted alike, so 512 and "512"
								// both become "512kb/s"; any other type keeps the "-1"
								// placeholder, which matches no entry.
								String stringValue = null;
								if (response.second instanceof Integer) {
									stringValue = response.second + "kb/s";

								} else if (response.second instanceof String) {
									stringValue = response.second + "kb/s";
								}

								if (stringValue == null)
									stringValue = "-1";

								String[] bitrateValues = getSafeStringArray(R.array.bitrate);
								int index = -1;

								// Later matches overwrite earlier ones, so with duplicate entries
								// the last index wins.
								for (int i = 0; i < bitrateValues.length; i++) {
									if (bitrateValues[i].equals(stringValue))
										index = i;
								}

								// -1 means no entry matched, which includes the placeholder case;
								// index 0 is stored then.
								if (index == -1)
									listChild.secondaryIntValue = 0;
								else
									listChild.secondaryIntValue = index;
							}
						}catch (Exception e){
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorResposne) {
						// network errors are ignored here
					}
				});
	}

	private void getBlinkLED (final ListChild listChild) {
		// Reads the blink LED state. Integer or Float replies go to handleBlinkLEDValue, a Float
		// being truncated so 1.0 reads as on; another type shows the failure text.
		PublishCommand request = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_blink_led", null);
		if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
			request.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		mDeviceManager.publishCommandRequest(request,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse jobStatusResponse) {
						String serverResponse = jobStatusResponse.getData().getOutput().getResponseMessage();
						if ((null != serverResponse)&&(serverResponse.indexOf("get_blink_led")!=-1)){
							try{
								Pair<String, Object> parsedResponse = CommonUtils.parsePublishResponseBody(serverResponse);
								if (parsedResponse.second instanceof Integer)
									handleBlinkLEDValue(listChild, (Integer)parsedResponse.second);
								else if (parsedResponse.second instanceof Float)
									handleBlinkLEDValue(listChild, ((Float)parsedResponse.second).intValue());
								else
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							}catch (Exception e){
							}

							// While a set is pending the listener is not called, so a reply that
							// handleBlinkLEDValue ignored does not refresh the row; setBlinkLED
							// clears the flag when its own reply comes in.
							if (!listChild.isSetInProgress) {
								mListener.onDataSetChanged(listChild);
							}
						} else {

							listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							mListener.onDataSetChanged(listChild);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorResponse) {
						// A network error on this getter is shown to the user as the failure text.
						listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
						mListener.onDataSetChanged(listChild);
					}
				}, isLocal);
	}

	/**
	 * Get brightness
	 * @param listChild list child to be updated
	 */
	private void getBrightness(final ListChild listChild){
		// Reads brightness through SendCommand, with the local IP when known. An Integer reply
		// goes to handleGenericValue with isError true, so a negative value shows the failure text
		// instead of the number.
		SendCommand sendCmd = new SendCommand(settings.getString(
				"string_PortalToken", null), regId,
				"get_brightness");

		if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
			sendCmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

		mDeviceManager.sendCommandRequest(sendCmd,
				new Response.Listener<SendCommandDetails>() {
					@Override
					public void onResponse(SendCommandDetails sendCommandDetails) {
						String serverRes = sendCommandDetails
								.getDeviceCommandResponse().getBody().toString();
						if ((sendCommandDetails.getDeviceCommandResponse() != null)
								&& (serverRes
								.indexOf("get_brightness") != -1)) {
							try{
								Pair<String, Object> parsedResponse = CommonUtils
										.parseResponseBody(serverRes);

								// Only Integer replies are accepted; a Float or String value shows
								// the failure text even though it echoed the command.
								if (parsedResponse != null
										&& (parsedResponse.second instanceof Integer))
									handleGenericValue(listChild,(Integer) (parsedResponse.second), true);
								else
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);

								// Called after either branch; a parse exception skips it and
								// leaves the row as it was.
								mListener.onDataSetChanged(listChild);
							}catch (Exception e){
							}
						} else {
							listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							mListener.onDataSetChanged(listChild);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorResponse) {
						// network errors are ignored here
					}
				}, isLocal);
	}

	private void getCameraBattery(final ListChild listChild){
		// Reads the battery percentage. Only an Integer reply is accepted: a negative value shows
		// the failure text, otherwise the number gets a percent sign, so 87 shows as "87%". The
		// command carries no local IP and no isLocal flag.
		SendCommand cmd = new SendCommand(settings.getString(
				"string_PortalToken", null), regId,
				"get_battery_percent");

		mDeviceManager.sendCommandRequest(cmd,
				new Response.Listener<SendCommandDetails>() {
					@Override
					public void onResponse(SendCommandDetails sendCommandDetails) {
						final String responseBody = sendCommandDetails
								.getDeviceCommandResponse().getBody().toString();

						if ((sendCommandDetails.getDeviceCommandResponse() != null)
								&& (responseBody
								.indexOf("get_battery_percent") != -1)) {
							try{
								Pair<String, Object> response = CommonUtils
										.parseResponseBody(responseBody);

								if (null != response) {
									if (response.second instanceof Integer) {
										listChild.intValue = (Integer) response.second;
										// A negative percentage still ends up in intValue even
										// though the text shows failure.
										if (listChild.intValue < 0) {
											listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
										} else {
											listChild.value = String
													.valueOf(listChild.intValue) + "%";
										}
									} else {
										listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
									}

								} else {
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
								}
								mListener.onDataSetChanged(listChild);
							}catch (Exception e){
							}
						} else {
							listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							mListener.onDataSetChanged(listChild);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorResposne) {
						listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
						mListener.onDataSetChanged(listChild);
					}
				});
	}

	private void getCeilingMount (final ListChild listChild){
		// Reads the ceiling-mount flag through "value_flipup". A Float is rounded, so 0.6 becomes
		// 1 and 0.4 becomes 0, and an Integer is used as is; both go to handleCeilingMountValue,
		// where only 1 means on.
		SendCommand sendCommand = new SendCommand(settings.getString("string_PortalToken", null), regId, "value_flipup");

		if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
			sendCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

		mDeviceManager.sendCommandRequest(sendCommand,
				new Response.Listener<SendCommandDetails>() {
					@Override
					public void onResponse(SendCommandDetails sendCommandDetails) {
						String responseBody = sendCommandDetails.getDeviceCommandResponse().getBody().toString();

						if ((sendCommandDetails.getDeviceCommandResponse() != null) && (responseBody.indexOf("value_flipup") != -1)) {
							try{
								int value = 0;
								Pair<String, Object> response = CommonUtils
										.parseResponseBody(responseBody);

								if (null != response && (response.second instanceof Float)) {
									value = Math.round(((Float)response.second));
									handleCeilingMountValue(listChild,value);
								} else if ((null != response) && (response.second instanceof Integer)) {
									value = ((Integer)response.second);
									handleCeilingMountValue(listChild,value);
								} else {
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
								}

								mListener.onDataSetChanged(listChild);
							}catch (Exception e){
							}
						} else {
							listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							mListener.onDataSetChanged(listChild);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError errorResposne) {
						listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
						mListener.onDataSetChanged(listChild);
					}
				}, isLocal);
	}

    private void getContrast(final ListChild listChild) {
        // Reads contrast. handleGenericValue is called with isError false, so a negative contrast
        // is shown as its number; it stores the value only when the row's title equals the
        // brightness label.
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_contrast");
        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                if (response.getDeviceCommandResponse() != null && responsestring.contains("get_contrast")) {
                    try {
                        Pair pair = CommonUtils.parseResponseBody(responsestring);
                        // Only Integer replies are accepted; other types show the failure text.
                        if (pair != null && pair.second instanceof Integer) {
                            CameraSettingsActor.this.handleGenericValue(listChild, (Integer) pair.second,false);
                        } else {
                            listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                        }
                        CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    } catch (Exception e) {
                    }
                } else {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
                listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
            }

        }, isLocal);
    }

    private void getLEDFlicker(final ListChild listChild) {
        // Reads the flicker setting. An Integer 60 shows the sixty-hertz text and any other
        // Integer, for example 50 or 0, the fifty-hertz text, while intValue keeps the raw number.
        // No local IP is attached and no isLocal flag is passed.
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_flicker");
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                if (response.getDeviceCommandResponse() != null && responsestring.contains("get_flicker")) {
                    try {
                        Pair pair = CommonUtils.parseResponseBody(responsestring);
                        if (pair != null && pair.second instanceof Integer) {
                            listChild.intValue = (Integer) pair.second;
                            if (listChild.intValue == 60) {
                                listChild.value = CameraSettingsActor.this.getSafeString(R.string.led_flicker_sixty_hertz);
                            } else {
                                listChild.value = CameraSettingsActor.this.getSafeString(R.string.led_flicker_fifty_hertz);
                            }
                        } else {
                            listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                        }
                        CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    } catch (Exception e) {
                    }
                } else {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
                listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
            }

        });
    }

    private void getLensCorrection(final ListChild listChild) {
        // Reads lens distortion correction status through "get_ldc_status". Integer or Float
        // values go to handleLensCorrection, where 1 is on and anything else off.
        PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_ldc_status", null);
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String responsestring = response.getData().getOutput().getResponseMessage();
                if (responsestring != null && responsestring.contains("get_ldc_status")) {
                    try {
                        Pair pair = CommonUtils.parsePublishResponseBody(responsestring);
                        if (pair != null && pair.second instanceof Integer) {
                            CameraSettingsActor.this.handleLensCorrection(listChild, (Integer) pair.second);
                        } else if (pair != null && (pair.second instanceof Float)) {
                            CameraSettingsActor.this.handleLensCorrection(listChild, ((Float) pair.second).intValue());
                        } else {
                            listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                        }
                        CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    } catch (Exception e) {
                    }
                } else {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                }
            }

        }, new Response.ErrorListener() {
            // A network error on this getter leaves the row and the listener untouched.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
            }

        }, isLocal);
    }

    private void getMotionDetectionSource(final ListChild motionDetection) {
        // Reads the motion source into motionSource, truncating a Float and storing -1 for another
        // type, then stores it under "<regId>-motion_source" and calls
        // onNotificationSettingsReceived. A mismatching reply or a network error produces no
        // callback.
        PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_motion_source", null);
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String responsestring = response.getData().getOutput().getResponseMessage();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                // getNotificationSettings starts this for models "0072" and "0172", so the
                // listener then hears from both requests in whatever order they finish.
                if (responsestring != null && responsestring.contains("get_motion_source")) {
                    try {
                        Pair pair = CommonUtils.parsePublishResponseBody(responsestring);
                        if (pair != null && pair.second instanceof Integer) {
                            motionDetection.motionSource = (Integer) pair.second;
                        } else if (pair != null && (pair.second instanceof Float)) {
                            motionDetection.motionSource = ((Float) pair.second).intValue();
                        } else {
                            motionDetection.motionSource = -1;
                        }
                        CommonUtils.setSettingValue(CameraSettingsActor.this.mContext, CameraSettingsActor.this.mDevice.getProfile().getRegistrationId() + "-motion_source", motionDetection.motionSource);
                        CameraSettingsActor.this.mListener.onNotificationSettingsReceived();
                    } catch (Exception e) {
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
            }

        }, isLocal);
    }

    private void getMotionDetectionType(final ListChild motionDetection) {
        // Reads the motion detection type for profiles where
        // NotificationSettingUtils.supportMultiMotionTypes is true. The trimmed String is turned
        // into an index and back into a mode name through NotificationSettingUtils.
        PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_md_type", null);
        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String responseString = response.getData().getOutput().getResponseMessage();
                new StringBuilder().append("SERVER RESP : ").append(responseString).toString();
                if (responseString != null && responseString.contains("get_md_type")) {
                    try {
                        Pair pair = CommonUtils.parsePublishResponseBody(responseString);
                        if (pair != null && (pair.second instanceof String)) {
                            String responseText = (String) pair.second;
                            new StringBuilder().append("Get motion detection type res: ").append(responseText).toString();
							String responseTrimmed = responseText.trim();
                            int value = NotificationSettingUtils.getMotionDetectionTypeIndex(responseTrimmed);
                            motionDetection.modeVda = NotificationSettingUtils.getMotionDetectionType(value);
                            // Motion detection counts as on when the mode name is MD, BSC or BSD,
                            // compared without regard to case; any other name counts as off.
                            motionDetection.booleanValue = ( "MD".equalsIgnoreCase(motionDetection.modeVda)) ||
															"BSC".equalsIgnoreCase(motionDetection.modeVda) ||
															"BSD".equalsIgnoreCase(motionDetection.modeVda);
                            // Both the type index and the derived on/off state are stored, under
                            // "-motion_detection_type" and "-motion_status". The listener is
                            // called only when the reply parsed to a String.
                            CommonUtils.setSettingValue(CameraSettingsActor.this.mContext, CameraSettingsActor.this.mDevice.getProfile().getRegistrationId() + "-motion_detection_type", value);
                            CommonUtils.setSettingInfo(CameraSettingsActor.this.mContext, CameraSettingsActor.this.mDevice.getProfile().getRegistrationId() + "-motion_status", motionDetection.booleanValue);
                            CameraSettingsActor.this.mListener.onNotificationSettingsReceived();
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
            }

        }, isLocal);
    }

    private void getNightLight(final ListChild listChild) {
        // Reads the night light status. Only a Float is accepted and it is truncated, so 2.0
        // becomes 2. No local IP is attached and no isLocal flag is passed.
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_night_light_status");
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                // A reply without the command name shows the failure text and returns before any
                // parsing.
                if (response.getDeviceCommandResponse() == null || !responsestring.contains("get_night_light_status")) {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    return;
                }
                try {
                    Pair pair = CommonUtils.parseResponseBody(responsestring);
                    if (pair != null && pair.second instanceof Float) {
                        int night_light_val = (int) ((Float) pair.second).floatValue();
                        listChild.intValue = night_light_val;
                        // value is set to the night light label, and handleNightLight stores the
                        // number under "-night_light" only when the row's title is that same
                        // label.
                        listChild.value = CameraSettingsActor.this.getSafeString(R.string.night_light);
                        CameraSettingsActor.this.handleNightLight(listChild, night_light_val);
                    } else {
                        listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    }
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
                // A network error also resets intValue to 0 besides showing the failure text.
                listChild.intValue = 0;
                listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
            }

        });
    }

    private void getNightVision(final ListChild listChild) {
        // Night vision reader that receive() uses for isVTechCamera() profiles. An Integer reply
        // goes through handleNightVisionValue, which also sends a follow-up get_ir_pwm request.
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_night_vision");
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                if (response.getDeviceCommandResponse() != null && responsestring.contains("get_night_vision")) {
                    try {
                        Pair pair = CommonUtils.parseResponseBody(responsestring);
                        if (pair != null && pair.second instanceof Integer) {
                            CameraSettingsActor.this.handleNightVisionValue(listChild, (Integer) pair.second);
                        } else {
                            listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                        }
                        CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    } catch (Exception e) {
                    }
                } else {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
                listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
            }

        }, isLocal);
    }

    private void getNightVisionHubble(ActorMessage.GetNightVision message) {
        // Night vision reader for the other profiles. No follow-up request is made here, unlike
        // getNightVision, and no local IP is attached.
        final ListChild listChild = message.listChild;
        final String command;
        // useCommandIR picks get_ir_mode instead of get_night_vision; the chosen name is captured
        // in command so the reply check below looks for the same one.
        if (message.useCommandIR) {
            command = "get_ir_mode";
        } else {
            command = "get_night_vision";
        }
        SendCommand sendCommand = new SendCommand(settings.getString("string_PortalToken", null), regId, command);
        mDeviceManager.sendCommandRequest(sendCommand, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                if (response.getDeviceCommandResponse() == null || !responsestring.contains(command)) {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    return;
                }
                try {
                    Pair pair = CommonUtils.parseResponseBody(responsestring);
                    if (pair != null && pair.second instanceof Integer) {
                        CameraSettingsActor.this.handleNightVisionValueForHubble(listChild, (Integer) pair.second);
                    } else {
                        listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    }
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                } catch (Exception e) {
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
                listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
            }

        });
    }

	private String getNightVisionStringFromIntValue(int value) {
		// Maps a mode index to its label from R.array.night_vision_modes. With three labels, 2
		// returns the third label while 3 or -1 return the failure text.
		String[] options = getSafeStringArray(R.array.night_vision_modes);
		if(value>=options.length || value <0){
			return getSafeString(R.string.failed_to_retrieve_camera_data);
		} else {
			// A valid index is also stored under "-nv", so this lookup has a side effect; an
			// invalid one stores nothing.
			CommonUtils.setSettingValue(mContext,mDevice.getProfile().getRegistrationId() + "-nv", value);
			return options[value];
		}
	}

    private synchronized void getNotificationSettings(final ListChild motionDetection, final ListChild soundDetection, final ListChild temperature) {
        // Loads motion, sound and temperature notification settings with one request. synchronized
        // covers only building and sending it, since the replies come back later on the callbacks.
        // The branch taken is fixed by isOrbitModel before the request goes out.
        final DeviceManager manager = DeviceManager.getInstance(mContext);
        final SecureConfig settings = HubbleApplication.AppConfig;
        final PublishCommand publishCommand;
        // mDevice and its profile must be non-null because they are dereferenced here; this local
        // copy of the registration id shadows the regId field.
        final String regId = mDevice.getProfile().getRegistrationId();
        // Models matched by isOrbitModel ask for value_pir_sensitivity and fill only
        // motionDetection; the others ask for camera_parameter_setting and parse a comma list for
        // all three rows, each of which may be null and is checked.
        if (PublicDefine.isOrbitModel(mDevice.getProfile().getModelId())) {
            publishCommand = new PublishCommand(settings.getString("string_PortalToken", null), regId, "value_pir_sensitivity", null);
        } else {
            publishCommand = new PublishCommand(settings.getString("string_PortalToken", null), regId, "camera_parameter_setting", null);
        }
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null)
            publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        if (PublicDefine.isOrbitModel(mDevice.getProfile().getModelId())) {
            manager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse response) {
                    String responseBody = response.getData().getOutput().getResponseMessage();
                    if ((responseBody != null) && responseBody.contains("value_pir_sensitivity")) {
                        try {
                            Pair<String, Object> resp = CommonUtils.parsePublishResponseBody(responseBody);
                            if ((resp != null) && (resp.second instanceof Float)) {
                                // The Float is truncated first, so 30.9 becomes 30.
                                int pir_Sensitivity = ((Float)resp.second).intValue();
                                // Map the PIR sensitivity (0..100) to the motion sensitivity level
                                int mMotionSensitivity = 0;
                                if (pir_Sensitivity <= 0) {
                                    mMotionSensitivity = 0;
                                    motionDetection.booleanValue = false;
                                } else {
                                    motionDetection.booleanValue = true;
                                    // With these bounds 1 to 30 gives level 1, 31 to 60 gives 2
                                    // and anything higher gives 4; level 3 is not produced on this
                                    // path. Zero or below switches motion detection off.
                                    if (pir_Sensitivity  <= 30) {
                                        mMotionSensitivity = 1;
                                    } else if (pir_Sensitivity  <= 60) {
                                        mMotionSensitivity = 2;
                                    } else {
                                        mMotionSensitivity = 4;
                                    }
                                }
                                // The derived level and on/off state are stored under
                                // "-motion_sensitivity" and "-motion_status" before the firmware
                                // check decides who notifies the listener.
                                motionDetection.intValue = mMotionSensitivity;
                                CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-motion_status", motionDetection.booleanValue);
                                CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_sensitivity", mMotionSensitivity);

                                // Firmware not newer than "02.10.07" notifies here. Newer firmware
                                // with motion on reads the recording parameter first, and
                                // getRecordingParameter calls onNotificationSettingsReceived
                                // itself, so this path notifies once either way.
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
                        // Returning here keeps the failure handling below for replies that do not
                        // echo the command.
                        return;
                    }
                    if (motionDetection != null) motionDetection.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                    mListener.onNotificationSettingsReceived();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the listener is told the load finished without any row
                    // being marked as failed.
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
                    // A reply without camera_parameter_setting marks every given row with the
                    // failure text before notifying.
                    if ((responseBody != null) && responseBody.contains("camera_parameter_setting")) {
                        try {
                            Pair<String, Object> resp = CommonUtils.parsePublishResponseBody(responseBody);
                            if ((resp != null) && (resp.second instanceof String)) {
                                // The trimmed String is read twice: first for an "mvr=" token
                                // anywhere in it, then as comma-separated key=value fields by
                                // position.
                                String setting = ((String)resp.second).trim();
                                if (setting.contains("mvr=") && (motionDetection != null)) {
                                    // mvr=1 turns secondaryBooleanValue on and stores the storage
                                    // mode as 0 when the profile's mode is null or "0", and as 1
                                    // for any other value.
                                    if (setting.contains("mvr=1")) {
                                        motionDetection.secondaryBooleanValue = true;
                                        final String curSDCardStorageMode = mDevice.getProfile().getDeviceAttributes().getStorageMode();
                                        if ((curSDCardStorageMode == null) || (curSDCardStorageMode.equalsIgnoreCase("0"))) {
                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                                        } else {
                                            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                                        }

                                        // The background refresh starts only when a storage mode
                                        // is known and the profile supports SD card access. The
                                        // callback compares the refreshed mode with
                                        // curSDCardStorageMode as read here and stores it again
                                        // only when it differs and is not empty.
                                        if ((motionDetection != null) && (motionDetection.secondaryBooleanValue) && !TextUtils.isEmpty(curSDCardStorageMode) && mDevice.getProfile().doesSupportSDCardAccess()) {
                                            // Refresh the device list and store the storage mode again if it changed
                                            Thread thread = new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The callback runs on mListenningExecutor once the
                                                    // update future completes; a failed update is
                                                    // ignored.
                                                    Futures.addCallback(DeviceSingleton.getInstance().update(false), new FutureCallback<Object>() {
                                                        @Override
                                                        public void onSuccess(Object result) {
                                                            if ((mContext != null)
                                                                    && (mContext != null)) {
                                                                Device device = DeviceSingleton.getInstance().getDeviceByRegId(mDevice.getProfile().getRegistrationId());
                                                                if (device != null) {
                                                                    String newSDCardStorageMode = device.getProfile().getDeviceAttributes().getStorageMode();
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
                                            // The plain thread only registers the callback and
                                            // then ends.
                                            thread.start();
                                        }
                                    } else if (setting.contains("mvr=0")) {
                                        motionDetection.secondaryBooleanValue = false;
                                    }
                                    // Stored whenever an "mvr=" token was seen, even if it was
                                    // neither mvr=1 nor mvr=0, in which case the previous
                                    // secondaryBooleanValue is written back unchanged.
                                    CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-mvr_mode", motionDetection.secondaryBooleanValue);
                                }

                                // Comma separated list: ms, motion sensitivity, vs, sound sensitivity, hs, ls, high temp, low temp, ...
                                String[] settinglist = setting.split(",");
                                // At least nine fields are needed because index 7 is read below; a
                                // shorter list skips all three rows, yet the listener is still
                                // notified after the try block.
                                if (settinglist.length > 8) {
                                    if (motionDetection != null) {
                                        int motionSensitivity = 0;
                                        // Three cases: multi-type models read the type with a
                                        // separate request, models "0072" and "0172" take the
                                        // on/off state from field 0 and also read the motion
                                        // source, and other models take the state from field 0 and
                                        // set modeVda to "md" when on.
                                        if (NotificationSettingUtils.supportMultiMotionTypes(mDevice.getProfile().getModelId(), mDevice.getProfile().getFirmwareVersion())) {
                                            getMotionDetectionType(motionDetection);
                                        } else  if (mDevice.getProfile().getModelId().equalsIgnoreCase("0072") || mDevice.getProfile().getModelId().equalsIgnoreCase("0172")) {
                                            // The "ms=1" comparison ignores case; any other text
                                            // in field 0 means off and clears modeVda.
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
                                                // modeVda is set in lower case here;
                                                // getMotionDetectionType compares mode names without
                                                // regard to case.
                                                motionDetection.modeVda = "md";
                                            } else {
                                                motionDetection.booleanValue = false;
                                                motionDetection.modeVda = "";
                                            }
                                            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-motion_status", motionDetection.booleanValue);
                                        }

                                        // Field 1 holds "<key>=<number>". A non-numeric value
                                        // throws, which is caught below and also skips the sound
                                        // and temperature rows, because they are parsed after this
                                        // one.
                                        int lastMotionSensitivity = Integer.valueOf(settinglist[1].split("=")[1]);
                                        if (mDevice.getProfile().isVTechCamera()) {
                                            // isVTechCamera() profiles map 1..7 to 0..6 and leave
                                            // anything else at 0. Other profiles bucket the value:
                                            // up to 5 gives 0, up to 10 gives 1, up to 50 gives 2,
                                            // up to 90 gives 3 and above gives 4. The values
                                            // setMotionSentivity sends, 5, 10, 50, 90 and 95, read
                                            // back as 0 to 4.
                                            if ((lastMotionSensitivity >= 1) && (lastMotionSensitivity <= 7)) {
                                                motionSensitivity = lastMotionSensitivity - 1;
                                            }
                                        } else {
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

                                        // The bucket, not the raw number, is kept on the row and
                                        // stored under "-motion_sensitivity".
                                        motionDetection.intValue = motionSensitivity;
                                        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_sensitivity", motionDetection.intValue);
                                    }

                                    if (soundDetection != null) {
                                        // Field 2 equal to "vs=1", in any case, turns sound
                                        // detection on; field 3 is the sensitivity.
                                        soundDetection.booleanValue = settinglist[2].equalsIgnoreCase("vs=1");
                                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-sound_status", soundDetection.booleanValue);

                                        // isVTechCamera() profiles shift the sensitivity down by
                                        // one, so 1 shows as 0; others keep the raw number.
                                        int lastSoundSesitivity = Integer.valueOf(settinglist[3].split("=")[1]);
                                        if (mDevice.getProfile().isVTechCamera()) {
                                            soundDetection.intValue = lastSoundSesitivity - 1;
                                        } else {
                                            soundDetection.intValue = lastSoundSesitivity;
                                        }
                                        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-sound_sensitivity", soundDetection.intValue);

                                    }

                                    if (temperature != null) {
                                        // Fields 4 and 6 are the high flag and value, kept in the
                                        // secondary fields; fields 5 and 7 are the low flag and
                                        // value, kept in the primary fields.
                                        temperature.secondaryBooleanValue = settinglist[4].equalsIgnoreCase("hs=1");
                                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-high_temp_status", temperature.secondaryBooleanValue);

                                        int highTemperatureValue = Integer.valueOf(settinglist[6].split("=")[1]);
                                        if (highTemperatureValue == 0) {
                                            // A stored 0 is replaced by the default from
                                            // resources, so this path does not show 0 as a
                                            // threshold.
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
                        // Reached after any reply that echoed the command, whether or not parsing
                        // succeeded; getMotionDetectionType or getMotionDetectionSource, if
                        // started above, call the listener again later.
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
                    // The listener is notified before the error details are looked at, and the
                    // rows keep their previous values.
                    mListener.onNotificationSettingsReceived();
                    if (error != null && error.networkResponse != null) {
                        error.networkResponse.toString();
                        Arrays.toString(error.networkResponse.data);
                    }
                }
            }, isLocal);
        }

    }

    private synchronized void getOverlayDate(final ListChild listChild) {
        // Reads the date overlay flag. synchronized covers only sending the request.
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
                        // Only a Float is accepted; it is rounded and passed to
                        // handleCeilingMountValue, which is shared with the ceiling mount row and
                        // picks the key "overlay_date" by comparing the row title.
                        if ((resp != null) && (resp.second instanceof Float)) {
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


    private void getPark() {
        // Issues two independent reads, park state and park timer, each reported raw through its
        // own listener callback. The replies can arrive in either order. Neither command carries
        // the local IP or the isLocal flag.
        SendCommand getCamPark = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_cam_park");
        mDeviceManager.sendCommandRequest(getCamPark,new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responseBody = response.getDeviceCommandResponse().getBody().toString();
                if ((response.getDeviceCommandResponse() != null) && responseBody.contains("get_cam_park")) {
                    try {
                        Pair<String, Object> resp = CommonUtils.parseResponseBody(responseBody);
                        // The pair goes to the listener without checking for null or for a value
                        // type; interpretation is left to the receiver.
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

        // The timer request is sent right after the state request, without waiting for its reply.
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

    private void getQualityLevel(final ListChild listChild, final int viewMode) {
        // Reads the manual quality level; viewMode decides the label for level 2. The reply
        // "get_video_quality: 2" is stripped to "2" and parsed, and with viewMode 1 shows the
        // enhanced-HD text, with 0 the full-HD text.
        PublishCommand getNotificationCommand = new PublishCommand(
                settings.getString("string_PortalToken", null), regId,
                "get_video_quality", null);
        if (mDevice.getProfile() != null
                && mDevice.getProfile().getDeviceLocation() != null)
            getNotificationCommand.setDeviceIP(mDevice.getProfile()
                    .getDeviceLocation().getLocalIp());

        this.mDeviceManager.publishCommandRequest(getNotificationCommand,
                new com.android.volley.Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        // A reply that does not start with the command name is parsed whole,
                        // fails, and becomes -1, which shows the failure text.
                        String decodedString = response.getData().getOutput().getResponseMessage();
                        if(decodedString != null && decodedString.startsWith("get_video_quality")){
                            decodedString = decodedString.replace("get_video_quality: ", "");
                        }

                        try {
                            listChild.intValue = Integer.parseInt(decodedString);
                        } catch (Exception ex) {
                            listChild.intValue = -1;
                        }
                        // 0 and 1 label standard and high definition; every value outside 0..2,
                        // including the -1 from a failed parse, shows the failure text.
                        switch (listChild.intValue) {
                            case 0:
                                listChild.value = getSafeString(R.string.sd);
                                break;
                            case 1:
                                listChild.value = getSafeString(R.string.hd);
                                break;
                            case 2:
                                // other view modes leave the value unchanged
                                if (viewMode == 1) {
                                    listChild.value = getSafeString(R.string.hd_enhance);
                                } else if (viewMode == 0) {
                                    listChild.value = getSafeString(R.string.full_hd);
                                }
                                break;
                            default:
                                listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                break;
                        }
                        mListener.onDataSetChanged(listChild);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (error.networkResponse != null) {
                        String responseError = error.networkResponse.toString();
                        String responseErrorData = Arrays
                                .toString(error.networkResponse.data);
                    }
                }
                // A network error calls the listener without changing the row.
                mListener.onDataSetChanged(listChild);
            }
        },
                isLocal);
    }

    private void getQualityOfService(final ListChild listChild, final int viewMode) {
        // Reads whether quality is automatic. Replies are compared exactly, so extra spaces or
        // other text fall to the failure branch.
        PublishCommand getNotificationCommand = new PublishCommand(
                settings.getString("string_PortalToken", null), regId,
                "get_video_qos", null);
        if (mDevice.getProfile() != null
                && mDevice.getProfile().getDeviceLocation() != null)
            getNotificationCommand.setDeviceIP(mDevice.getProfile()
                    .getDeviceLocation().getLocalIp());

        this.mDeviceManager.publishCommandRequest(getNotificationCommand,
                new com.android.volley.Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String decodedString = response.getData().getOutput().getResponseMessage();

                        String getQOSOne = "get_video_qos: 1";
                        String getQOSZero = "get_video_qos: 0";
                        //for auto on,   Response Message: get_video_qos: 1
                        //for manual on, Response Message: get_video_qos: 0
                        if (getQOSOne.equals(decodedString)) {
                            // Automatic mode sets the label here without calling the listener.
                            listChild.booleanValue = true;
                            listChild.value = getSafeString(R.string.auto);
                        } else if (getQOSZero.equals(decodedString)) {
                            listChild.booleanValue = false;
                            // The manual branch chains into getQualityLevel, which is the call
                            // that reaches the listener; the unrecognised branch below sets the
                            // failure text without notifying.
                            CameraSettingsActor.this.getQualityLevel(listChild, viewMode);
                        } else {
                            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (error.networkResponse != null) {
                        String responseError = error.networkResponse.toString();
                        String responseErrorData = Arrays
                                .toString(error.networkResponse.data);
                    }
                }
                mListener.onDataSetChanged(listChild);
            }
        },
                isLocal);

    }

    private String[] getSafeStringArray(int resID) {
        // Returns a one-element array holding "" when there is no context, so index 0 stays valid
        // while other indexes throw; the callers here either loop over the length or catch the
        // exception.
        if (mContext != null) {
            return mContext.getResources().getStringArray(resID);
        } else {
            return new String[]{""};
        }
    }

    private void getResolution(final ListChild listChild) {
        // Only isVTechCamera() profiles are asked. The listener is not called; getAdaptiveQuality
        // uses intValue when building its label.
        if (mDevice.getProfile().isVTechCamera()) {
            SendCommand getResolution = new SendCommand(settings.getString("string_PortalToken", null),
                    regId, "get_resolution");
            this.mDeviceManager.sendCommandRequest(getResolution,
                    new Response.Listener<SendCommandDetails>() {
                        @Override
                        public void onResponse(SendCommandDetails response) {
                            String decodedString = response.getDeviceCommandResponse()
                                    .getBody().toString();
                            new StringBuilder().append("SERVER RESP : ").append(decodedString);
                            if (response.getDeviceCommandResponse() != null
                                    && decodedString.contains("get_resolution")) {
                                try {
                                    Pair<String, Object> resolutionPair = CommonUtils.parseResponseBody(decodedString);
                                    if (resolutionPair != null) {
                                        Object val = resolutionPair.second;
                                        if (val instanceof String) {
                                            int index = 0;
                                            String resolution = "-1";
                                            try {
                                                // The first four characters of a String reply are
                                                // compared with R.array.resolutions, so "1080p" is
                                                // compared as "1080". A String shorter than four
                                                // characters makes substring throw, which keeps the
                                                // "-1" placeholder.
                                                resolution = ((String) val).substring(0, 4);
                                            } catch (Exception e) {
                                            }
                                            // index starts at 0, so a reply with no matching entry
                                            // stores 0 just like the placeholder case.
                                            if (resolution.equals("-1")) {
                                                index = -1;
                                            } else {
                                                String[] resolutions = getSafeStringArray(R.array.resolutions);
                                                for (int i = 0; i < resolutions.length; i++) {
                                                    if (resolutions[i].equals(resolution)) {
                                                        index = i;
                                                    }
                                                }
                                            }

                                            if (index == -1) {
                                                listChild.intValue = 0;
                                            } else {
                                                listChild.intValue = index;
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        if (error.networkResponse != null) {
                            String responseError = error.networkResponse.toString();
                            String responseErrorData = Arrays
                                    .toString(error.networkResponse.data);
                        }
                    }
                }
            });
        }
    }

    private void getSOCVersion(final ListChild listChild) {
        // Reads the SoC version through a PublishCommand with the local IP when known.
        Util.getGatewayIp(mContext);
        PublishCommand getOSVersion = new PublishCommand(
                settings.getString("string_PortalToken", null), regId,
                "get_soc_version", null);
        if (mDevice.getProfile() != null
                && mDevice.getProfile().getDeviceLocation() != null)
            getOSVersion.setDeviceIP(mDevice.getProfile()
                    .getDeviceLocation().getLocalIp());

        this.mDeviceManager.publishCommandRequest(getOSVersion,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                            String decodedString = response.getData().getOutput().getResponseMessage();
                            new StringBuilder().append("SERVER RESP : ").append(decodedString);
                            if(decodedString != null && decodedString.contains("get_soc_version")){
                            try {
                                Pair<String, Object> osVersionPair = CommonUtils.parsePublishResponseBody(decodedString);
                                // The parsed value must contain an underscore, and only the text
                                // after the first one is shown, so "abc_1.2.3" shows "1.2.3" and
                                // "a_b_c" shows "b_c"; a value without one shows the failure text.
                                if(osVersionPair != null && osVersionPair.second.toString().matches("(.*)_(.*)") ){
                                    listChild.value = osVersionPair.second.toString().substring(osVersionPair.second.toString().indexOf("_")+1);
                                }else{
                                    listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
                                mListener.onDataSetChanged(listChild);
                            } catch (Exception e) {
                            }
                        }else{
                            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                            mListener.onDataSetChanged(listChild);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the row shows the failure text before the listener is called.
                listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                if (error != null) {
                    if (error.networkResponse != null) {
                        String responseError = error.networkResponse.toString();
                        String responseErrorData = Arrays
                                .toString(error.networkResponse.data);
                    }
                }
                mListener.onDataSetChanged(listChild);
            }
        },
                isLocal);

    }

    private void getSetting2Settings(final ActorMessage.GetSetting2Settings setting2) {
        // Reads several settings with one camera_setting2 request and hands a key-to-value map to
        // handleSetting2Values, or null when the reply cannot be used. It fetches its own
        // DeviceManager and config; the outer try covers building and sending the request.
        try {
            DeviceManager mDeviceManager = DeviceManager.getInstance(mContext);
            SecureConfig settings = HubbleApplication.AppConfig;

            String reg_id = mDevice.getProfile().getRegistrationId();

            PublishCommand getSetting2Data = new PublishCommand(settings.getString(
                    "string_PortalToken", null), reg_id,
                    "camera_setting2", null);
            if (mDevice.getProfile() != null
                    && mDevice.getProfile().getDeviceLocation() != null)
                getSetting2Data.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());
            mDeviceManager.publishCommandRequest(getSetting2Data,
                    new com.android.volley.Response.Listener<JobStatusResponse>() {
                        @Override
                        public void onResponse(JobStatusResponse response) {
                            String decodedString = response.getData()
                                    .getOutput().getResponseMessage();
                            new StringBuilder().append("Camera Name : ").append(mDevice.getProfile().getName()).append("  SERVER RESP : ").append(decodedString);
                            if (decodedString != null && decodedString.contains("camera_setting2")) {
                                try {
                                    Pair<String, Object> camPair = CommonUtils.parsePublishResponseBody(decodedString);
                                    if (camPair != null) {
                                        Object val = camPair.second;
                                        if (val != null && val instanceof String) {
                                            // Removes any "camera_setting2: " prefix still in the
                                            // parsed value, then splits on commas.
                                            decodedString = ((String) val).replace("camera_setting2: ", "");
                                            String[] values = decodedString.split(",");
                                            if (values != null && values.length != 0) {
                                                Map<String, String> dataMap = new HashMap<String, String>();
                                                for (int i = 0; i < values.length; i++) {
                                                    String data = values[i];
                                                    // Keeps only pieces with an inner "=", trimming key
                                                    // and value. "cm=1, vl=5,br=" yields cm→1 and vl→5
                                                    // while "br=" is dropped; in "a=b=c" the value is
                                                    // "b". A repeated key keeps its last value.
                                                    if (!TextUtils.isEmpty(data) && data.contains("=") && !data.startsWith("=") && !data.endsWith("=")) {
                                                        String[] splitData = data.split("=");
                                                        dataMap.put(splitData[0].trim(), splitData[1].trim());
                                                    }
                                                }
                                                handleSetting2Values(setting2, dataMap);
                                            } else {
                                                // A reply, a pair or a value that cannot be used
                                                // leads to a null map, which marks each requested
                                                // grouped row as failed.
                                                handleSetting2Values(setting2, null);
                                            }
                                        } else {
                                            handleSetting2Values(setting2, null);
                                        }
                                    } else {
                                        handleSetting2Values(setting2, null);
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                handleSetting2Values(setting2, null);
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        if (error.networkResponse != null) {
                            String responseError = error.networkResponse
                                    .toString();
                            String responseErrorData = Arrays
                                    .toString(error.networkResponse.data);
                        }
                    }
                    // A network error takes the same null-map route, so each requested grouped row
                    // shows the failure text and gets its own listener call.
                    handleSetting2Values(setting2, null);
                }
            }, isLocal);
        } catch (Exception ex) {
            // Do Nothing
        }
    }

    private void getSlaveFirmware(final ListChild slave_firmware) {
        // Reads get_soc_version through SendCommand and shows the String value unchanged, unlike
        // getSOCVersion, which keeps only the part after an underscore.
        Util.getGatewayIp(mContext);
        SendCommand getSlaveFirmware = new SendCommand(settings.getString(
                "string_PortalToken", null), regId,
                "get_soc_version");
        this.mDeviceManager.sendCommandRequest(getSlaveFirmware,
                new Response.Listener<SendCommandDetails>() {
                    @Override
                    public void onResponse(SendCommandDetails response) {
                        String decodedString = response
                                .getDeviceCommandResponse().getBody()
                                .toString();
                        new StringBuilder()
                                .append("SERVER RESP : ")
                                .append(decodedString);
                        // A reply without the command name gives no callback.
                        if (response.getDeviceCommandResponse() != null
                                && decodedString
                                .contains("get_soc_version")) {
                            try {
                                Pair<String, Object> firmwarePair = CommonUtils.parseResponseBody(decodedString);
                                if (firmwarePair != null && firmwarePair.second instanceof String) {
                                    slave_firmware.value = (String) firmwarePair.second;
                                } else {
                                    slave_firmware.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
                                mListener.onDataSetChanged(slave_firmware);
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (error.networkResponse != null) {
                        String responseError = error.networkResponse.toString();
                        String responseErrorData = Arrays
                                .toString(error.networkResponse.data);
                        // On a network error the listener is called only when a network response
                        // is attached; the row keeps its previous text.
                        mListener.onDataSetChanged(slave_firmware);
                    }
                }
            }
        });

    }

    private void getStatusLED(final ListChild listChild) {
        // Reads the status LED. Nothing is stored and no local IP is sent.
        SendCommand getLEDStatusCommand = new SendCommand(settings.getString(
                "string_PortalToken", null), regId,
                "get_led_func");
        this.mDeviceManager.sendCommandRequest(getLEDStatusCommand,
                new Response.Listener<SendCommandDetails>() {
                    @Override
                    public void onResponse(SendCommandDetails response) {
                        String decodedString = response
                                .getDeviceCommandResponse().getBody()
                                .toString();
                        new StringBuilder()
                                .append("SERVER RESP : ")
                                .append(decodedString);
                        if (response.getDeviceCommandResponse() != null
                                && decodedString
                                .contains("get_led_func")) {
                            try {
                                Pair<String, Object> ledPair = CommonUtils
                                        .parseResponseBody(decodedString);
                                if (ledPair != null
                                        && ledPair.second instanceof Integer) {
                                    int intData = ((Integer) ledPair.second)
                                            .intValue();
                                    // is led on?
                                    boolean result = intData == 1 ? true : false;
                                    // An Integer 1 means on and any other Integer off;
                                    // booleanValue and the on/off text are set together.
                                    listChild.booleanValue = result;
                                    listChild.value = result == true ? getSafeString(R.string.on) : getSafeString(R.string.off);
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
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (error.networkResponse != null) {
                        String responseError = error.networkResponse.toString();
                        String responseErrorData = Arrays
                                .toString(error.networkResponse.data);
                        mListener.onDataSetChanged(listChild);
                    }
                }
            }
        });
    }

    /**
     * Reads the camera time zone when the profile reports it is available; otherwise the failure
     * text is set without a request.
     */
    private void getTimeZone(final ListChild timezone) {

        if(mDevice.getProfile().isAvailable()) {
            PublishCommand getNotificationCommand = new PublishCommand(
                    settings.getString("string_PortalToken", null), regId,
                    "get_time_zone", null);
            if (mDevice.getProfile() != null
                    && mDevice.getProfile().getDeviceLocation() != null)
                getNotificationCommand.setDeviceIP(mDevice.getProfile()
                        .getDeviceLocation().getLocalIp());

            this.mDeviceManager.publishCommandRequest(getNotificationCommand,
                    new com.android.volley.Response.Listener<JobStatusResponse>() {
                        @Override
                        public void onResponse(JobStatusResponse response) {
                            String decodedString = response.getData()
                                    .getOutput().getResponseMessage();
                            new StringBuilder().append("SERVER RESP : ")
                                    .append(decodedString);
                            if (decodedString != null
                                    && decodedString.contains("get_time_zone")) {
                                try {
                                    // Dots become semicolons before parsing and semicolons become
                                    // colons after it, so a value of "+05.30" ends up as "+05:30"
                                    // and is shown as "GMT+05:30".
                                    if (decodedString.contains(".")) {
                                        decodedString = decodedString.replace(".", ";");
                                    }
                                    Pair<String, Object> camPair = CommonUtils
                                            .parsePublishResponseBody(decodedString);
                                    if (camPair != null) {
                                        // A non-String value makes this cast throw, and the catch
                                        // turns that into the failure text with a listener call.
                                        String time = (String) camPair.second;
                                        time = time.replace(";", ":");
                                        // A time of eight or more characters leaves timezone.value
                                        // as it was.
                                        if(time.length() < 8){
                                            timezone.value = "GMT"+ time;
                                        }
                                    } else {
                                        timezone.value =  getSafeString(R.string.failed_to_retrieve_camera_data);
                                    }
                                    if (mListener != null) {
                                        mListener.onDataSetChanged(timezone);
                                    }

                                } catch (Exception e) {
                                    timezone.value =  getSafeString(R.string.failed_to_retrieve_camera_data);
                                    if (mListener != null) {
                                        mListener.onDataSetChanged(timezone);
                                    }
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        if (error.networkResponse != null) {
                            String responseError = error.networkResponse.toString();
                            String responseErrorData = Arrays
                                    .toString(error.networkResponse.data);
                        }
                    }
                    timezone.value =  getSafeString(R.string.failed_to_retrieve_camera_data);
                    if (mListener != null) {
                        mListener.onDataSetChanged(timezone);
                    }
                }
            },
                    isLocal);
        }else {
            timezone.value =  getSafeString(R.string.failed_to_retrieve_camera_data);
        }

        // The lines after the request run right away, so the listener is called immediately with
        // the current value and again when the reply or error arrives; an empty value is replaced
        // with the failure text first.
        if(TextUtils.isEmpty(timezone.value)){
            timezone.value =  getSafeString(R.string.failed_to_retrieve_camera_data);
        }
        if (mListener != null) {
            mListener.onDataSetChanged(timezone);
        }
    }

    private void getVideoRecordingDuration(final ListChild listChild){
        // Reads the recording duration as "value_recording_active_duration", while the setter
        // sends "recording_active_duration". A network error does not call the listener.
        PublishCommand getNotificationCommand = new PublishCommand(
                settings.getString("string_PortalToken", null), regId,
                "value_recording_active_duration", null);
        if (mDevice.getProfile() != null
                && mDevice.getProfile().getDeviceLocation() != null)
            getNotificationCommand.setDeviceIP(mDevice.getProfile()
                    .getDeviceLocation().getLocalIp());

        this.mDeviceManager.publishCommandRequest(getNotificationCommand,
                new com.android.volley.Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String decodedString = response.getData()
                                .getOutput().getResponseMessage();
                        if(decodedString != null                                                            && decodedString.contains("value_recording_active_duration")){
                            try {
                                Pair<String, Object> camPair = CommonUtils
                                        .parsePublishResponseBody(decodedString);
                                // Integer values and truncated Float values go to
                                // handleVideoRecordingDuration; another type stores -1 and the
                                // failure text.
                                if (camPair != null && camPair.second instanceof Integer) {
                                    int time = ((Integer)camPair.second).intValue();
                                    handleVideoRecordingDuration(listChild,time);
                                }else if(camPair != null && camPair.second instanceof Float) {
                                    int time = ((Float) camPair.second).intValue();
                                    handleVideoRecordingDuration(listChild,time);
                                }  else {
                                    listChild.intValue = -1;
                                    listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
                                mListener.onDataSetChanged(listChild);
                            } catch (Exception e) {
                            }
                        }else{
                            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                            mListener.onDataSetChanged(listChild);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    if (error.networkResponse != null) {
                        String responseError = error.networkResponse.toString();
                        String responseErrorData = Arrays
                                .toString(error.networkResponse.data);
                    }
                }
            }
        },
                isLocal);

    }

    /**
     * Returns an empty string when no context is held, instead of throwing, so title comparisons
     * against labels then compare with "".
     */
    private String getSafeString(int stringId) {
        if (mContext != null) {
            return mContext.getString(stringId);
        } else {
            return "";
        }
    }

    /**
     * Reads the view mode as a Float: 1 is narrow and 0 wide, anything else shows the failure
     * text. A reply without the command name returns without a callback, while a network error
     * calls the listener with the row unchanged.
     */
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
                        if (serverResponse == null || !serverResponse.contains("get_video_driver_view_mode")) {
                            return;
                        }

                        try {
                            @SuppressWarnings(value = {"unchecked"})
                            Pair<String, Object> keyValuePair = CommonUtils.parsePublishResponseBody(serverResponse);
                            if (keyValuePair != null && keyValuePair.second instanceof Float) {
                                viewModeDetails.intValue = ((Float) keyValuePair.second).intValue();
                                if (viewModeDetails.intValue == 1) {
                                    viewModeDetails.value = getSafeString(R.string.view_mode_narrow);
                                } else if (viewModeDetails.intValue == 0) {
                                    viewModeDetails.value = getSafeString(R.string.view_mode_wide);
                                } else {
                                    viewModeDetails.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
                                // The number is stored under "-view_mode" even when it matched
                                // neither mode.
                                CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-view_mode", viewModeDetails.intValue);
                                // When a quality row is given its value must be non-null. If it
                                // still shows the loading text its state is fetched now; otherwise
                                // a manual level 2 row is relabelled for the view mode, enhanced
                                // HD for narrow and full HD for wide.
                                if (qualitySettings != null) {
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
                                // A non-Float reply also resets intValue to 0.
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

    /**
     * Reads the speaker volume and converts it through handleVolumeValue. A network error calls
     * the listener without changing the row.
     */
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
                        // A null command response returns before the body is read, with no
                        // callback.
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
        // Ignored while a set is in progress, so a late read reply cannot overwrite the state
        // being applied. Otherwise 1 means on and anything else off, stored under "-blink_led".
        if (!listChild.isSetInProgress) {
            listChild.booleanValue = data == 1;
            listChild.value = getSafeString(data == 1 ? R.string.on : R.string.off);
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-blink_led", listChild.booleanValue);
        }
    }

    /**
     * Shared by the ceiling-mount and overlay-date rows; 1 means on. Skipped while a set is in
     * progress, and the title must be non-null.
     */
    private void handleCeilingMountValue(ListChild listChild, int data) {
        if (!listChild.isSetInProgress) {
            listChild.booleanValue = data == 1;
            listChild.value = getSafeString(data == 1 ? R.string.on : R.string.off);
            String settingString = null;
            // The storage key, "cm" or "overlay_date", is chosen by comparing the title with the
            // localized label; a title matching neither leaves the value unsaved.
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

    /**
     * Stores the raw number first, even when it is then rejected. With isError true a negative
     * value shows the failure text and returns; otherwise the number itself is shown, so -1
     * displays as "-1".
     */
    private void handleGenericValue(ListChild listChild, int data, boolean isError) {
        listChild.intValue = data;
        if (data < 0 && isError) {
            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
            return;
        }
        listChild.value = "" + data;
        // Only a row titled like the brightness label, ignoring case, is also stored, under "-br".
        if (listChild.title != null && listChild.title.equalsIgnoreCase(getSafeString(R.string.brightness))) {
            String settingString = "br";
            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, listChild.intValue);
        }
    }

    /**
     * 1 means on and anything else off; the state is stored under "-lens_correction".
     */
    private void handleLensCorrection(ListChild listChild, int data) {
        listChild.booleanValue = data == 1;
        listChild.value = getSafeString(data == 1 ? R.string.on : R.string.off);
        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-" + "lens_correction", listChild.booleanValue);
    }

    /**
     * The key includes the firmware version, so a stored MCU version belongs to the firmware it
     * was read with; for firmware "01.02.03" the key ends in "-01.02.03-mcu_version".
     */
    private void handleMCUVersion(ListChild listChild, String data) {
        listChild.value = data;
        CommonUtils.setMCUVersion(mContext, mDevice.getProfile().getRegistrationId() + "-" + mDevice.getProfile().getFirmwareVersion() + "-mcu_version", data);
    }

    /**
     * Stores the level under "-night_light" only for a row titled with the night light label; for
     * other titles only intValue changes.
     */
    private void handleNightLight(ListChild listChild, int data) {
        listChild.intValue = data;
        String settingString = "";
        if (listChild.title.equals(getSafeString(R.string.night_light))) {
            settingString = "night_light";
            CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, data);
        }
    }

    /**
     * Sets the mode and its label, then asks the device for get_ir_pwm.
     */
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
                        // The reply must contain the command name and a "0" somewhere; an Integer
                        // value then goes into secondaryIntValue without a listener call, and
                        // errors are ignored.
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

    /**
     * Same mapping as handleNightVisionValue without the follow-up IR request; the label lookup
     * also stores a valid mode under "-nv".
     */
    private void handleNightVisionValueForHubble(ListChild listChild, int data) {
        listChild.intValue = data;
        listChild.value = getNightVisionStringFromIntValue(data);
    }

    /**
     * Records analytics code 3002 on success or 3003 on failure, then passes !success and the
     * chosen message to onMotionNotificationChange.
     */
    private void handleNotificationSetResponse(ListChild listChild, boolean success, int successMsg, int errorMsg) {
        String responseString = null;
        if (success) {
            trackUnoCoreDeviceSettingsEvent(3002L, mDevice);
            responseString = getSafeString(successMsg);
        } else {
            trackUnoCoreDeviceSettingsEvent(3003L, mDevice);
            responseString = getSafeString(errorMsg);
        }
        this.mListener.onMotionNotificationChange(listChild, !success, responseString);
    }

    /**
     * Turns a setter result into a message for onValueSet, passing !success as the second
     * argument. The time zone row is handled apart from the others.
     */
    private void handleSetterResponse(ListChild listChild, boolean success, int successMsg, int errorMsg) {

        String responseString = null;
        boolean isError = !success;
        // The time zone row is recognised by its title matching the localized label; a null child
        // or title goes to the general path.
        if (listChild != null && listChild.title != null && listChild.title.equals(getSafeString(R.string.timezone))) {
            if (success) {
                // A device-side success starts updateTimeZone, which reports to the listener
                // itself; the label "GMT +05:30" is turned into "+05.30" first.
                updateTimeZone(listChild.value.replace("GMT ", "").replace(":", "."), listChild);
            } else {
                responseString = getSafeString(errorMsg);
                this.mListener.onValueSet(listChild, isError, responseString);
            }

            // Event 17 is posted for the time zone row whatever the outcome, before returning.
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

    /**
     * Fills the requested rows from the parsed camera_setting2 map. Only codes listed in
     * PublicDefine.groupSettingsAll and backed by a ListChild are handled, and each of those gets
     * a listener call.
     */
    private void handleSetting2Values(ActorMessage.GetSetting2Settings msg, Map<String, String> settingsMap) {
        List<String> groupedSettings = Arrays.asList(PublicDefine.groupSettingsAll);
        String[] pullCommands = msg.settings;
        for (int i = 0; i < pullCommands.length; i++) {
            String settingCode = pullCommands[i];
            if (groupedSettings.contains(settingCode)) {
                ListChild requestedListChild = msg.getListChildBySettingCode(settingCode);
                if (requestedListChild == null)
                    continue;

                if (settingsMap != null && settingsMap.containsKey(settingCode)) {

                    String responseValue = settingsMap.get(settingCode);
                    // A missing key or a value that is empty or not digit-only shows the failure
                    // text; a numeric value goes to the handler for its code, for example
                    // "vl"→"40" runs handleVolumeValue with 40.
                    if (!TextUtils.isEmpty(responseValue) && Util.isDigitOnly(responseValue)) {
                        // cm and overlay_date share handleCeilingMountValue, br rejects negatives
                        // through isError true, and codes without their own branch are shown as
                        // plain numbers with isError false.
                        if (settingCode.equals("cm")) {
                            handleCeilingMountValue(requestedListChild, Integer.parseInt(responseValue));
                        } else if (settingCode.equals("vl")) {
                            handleVolumeValue(requestedListChild, Integer.parseInt(responseValue));
                        } else if (settingCode.equals("nv")) {
                            // For nv, isVTechCamera() profiles also trigger the get_ir_pwm
                            // follow-up through handleNightVisionValue.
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
                this.mListener.onDataSetChanged(requestedListChild);
            }
        }
    }

    /**
     * Shows the duration as its plain number and stores it with CommonUtils.setVideoRecording
     * under "-video_recording".
     */
    private void handleVideoRecordingDuration(ListChild listChild, int data) {
        String settingString;
        listChild.intValue = data;
        listChild.value = "" + data;
        settingString = "video_recording";
        CommonUtils.setVideoRecording(mContext, mDevice.getProfile().getRegistrationId() + "-" + settingString, data);
    }

    /**
     * Converts a device volume to the displayed level; negative values show the failure text and
     * stop.
     */
    private void handleVolumeValue(ListChild listChild, int data) {
        if (data < 0) {
            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
            return;
        }
        long firm = 0;
        try {
            // The firmware string without dots is read as a number: "01.18.05" becomes 11805,
            // below 11900, so 21 is subtracted; "01.19.00" becomes 11900. The version must be
            // non-null; only NumberFormatException is caught, leaving firm at 0.
            firm = Long.valueOf(mDevice.getProfile().getFirmwareVersion().replace(".", ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (firm < 11900) {
            data -= 21;
        } else {
            // With standby support 75 maps to (75 - 30) / 10 = 4 by integer division, and values
            // under 30 become 0; without it the value is shown unchanged.
            if (mDevice.getProfile().isStandBySupported()) {
                if (data >= DEVICE_VOLUME_RANGE_100_LL) {
                    data -= DEVICE_VOLUME_RANGE_100_LL;
                    data /= DEVICE_VOLUME_RANGE_SEPARATOR;
                } else {
                    data = 0;
                }
            }
        }

        listChild.intValue = data;
        listChild.value = "" + data;
        // The converted level, not the raw device value, is stored under "-vl".
        CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-" + "vl", listChild.intValue);
    }

    /**
     * Sends the reverted time zone back to the camera after the server rejected a change. Each
     * callback that reports uses the failure-to-set text; the boolean is true only after a reply
     * that echoes set_time_zone parses.
     */
    private void resetTimeZone(final ListChild listChild, String timeZoneValue) {
        // Formatted as in setTimeZone: "GMT +05:30" becomes "+05.30"; the value must be at least
        // four characters long.
        timeZoneValue = timeZoneValue.replace(":", ".").substring(4);
        PublishCommand publishCommand = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_time_zone", null);
        // The time zone travels in the setup part of the command rather than as its value.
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
        // Sends the adaptive flag first; event 11 and handleSetterResponse report this request
        // only.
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
                        // A reply must echo the command and contain a "0" to count as success; a
                        // parse exception after that check reports nothing.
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
                // For isVTechCamera() profiles the resolution is sent through the device object
                // rather than through DeviceManager.
                mDevice.sendCommandGetSuccess("set_resolution",
                        qualitySetting, null);
            }

            // Set video bitrate
            captureQuality = captureQuality.substring(0, captureQuality.length() - 4);

            // Example: "512kb/s" is cut to "512"; captureQuality must have at least four
            // characters. This second request reports nothing to the listener.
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
                            // The bitrate is recorded in VideoBandwidthSupervisor only after a
                            // reply that echoes the command and contains a "0".
                            if (serverResponse == null || !serverResponse.contains("set_video_bitrate")
                                    || !serverResponse.contains("0")) {
                                return;
                            }

                            try {
                                CommonUtils.parsePublishResponseBody(serverResponse);
                                // A value that is not a number makes Integer.valueOf throw, and
                                // the catch leaves VideoBandwidthSupervisor unchanged.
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

    
    /**
	 * This method will call the camera setting value to change the BlinkLED.
	 * Based on the response it will report success or failure of the action.
	 * @param setting setting object that is being changed.
	 * @param blinkLED true if the BlinkLED state is turned ON.
	 */
    private void setBlinkLED(final ListChild setting, final boolean blinkLED) {

		String token = settings.getString("string_PortalToken", null);
		PublishCommand cmd = new PublishCommand(token, regId,
				"set_blink_led", null);
		// true goes out as "1" and false as "0".
		String value = blinkLED ? "1" : "0";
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
                        boolean didSuccess = false;
						// The reply counts only when it echoes set_blink_led, contains a "0" and
						// parses to the number 0, Integer or truncated Float.
						if (successMessage != null && successMessage.contains("set_blink_led") && successMessage.contains("0")) {
                            try {
                                Pair<String, Object> pair = CommonUtils.parsePublishResponseBody(successMessage);
                                int responseVal = -1;
                                if(pair.second instanceof Integer) {
                                    responseVal = (Integer) pair.second;
                                } else if(pair.second instanceof Float) {
                                    responseVal = ((Float) pair.second).intValue();
                                }
                                if(responseVal == 0)
                                    didSuccess = true;
                            } catch (Exception e) {
                                String err = e.getMessage();
                                didSuccess  = false;
                            }
                        }
                        // Event 22 is posted for both outcomes before the flag is cleared.
                        SendCommandEvent event = new SendCommandEvent(22, didSuccess);
                        EventBus.getDefault().post(event);
                        // isSetInProgress is cleared before reporting, so getBlinkLED replies
                        // update the row again from here on; the error path clears it too.
                        setting.isSetInProgress = false;
						handleSetterResponse(setting, didSuccess, R.string.blink_led_setting_changed, R.string.blink_led_setting_has_failed);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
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
						// Success needs the echoed command name and a "0"; the body is not parsed.
						// Analytics gets 3000 for success and 3001 for failure, and event 10 is
						// posted either way before the listener message.
						String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean isSuccess  = false;
						if (successMessage != null && successMessage.contains("set_brightness") && successMessage.contains("0")) {
                                isSuccess = true;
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
						// On a network error the failure is tracked, posted and reported before
						// the error details are looked at.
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
		// true goes out as "1" and false as "0".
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
                        // isSetInProgress is cleared as soon as any reply arrives, before the
                        // reply is checked.
                        setting.isSetInProgress = false;
						String successMessage = response.getData().getOutput().getResponseMessage();
                        boolean isSuccess  = false;
						if (successMessage != null && successMessage.contains("set_flipup") && successMessage.contains("0")) {
                                isSuccess = true;
						}
                        // On success the row's booleanValue is stored under "-cm"; on failure its
                        // opposite is stored, which treats booleanValue as the requested state
                        // that did not apply.
                        CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId()+"-cm", isSuccess ? setting.booleanValue : !setting.booleanValue);
                        // Event 9 carries the result for both outcomes.
                        SendCommandEvent sendCommandEvent = new SendCommandEvent(9, isSuccess);
                        EventBus.getDefault().post(sendCommandEvent);
                        handleSetterResponse(setting, isSuccess, R.string.camera_image_flipped, R.string.camera_image_flip_failed);
                    }
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        // A network error also clears the flag so later reads can update the row.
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
						// Success needs the command name and a "0"; the parse result is not used,
						// and a parse exception leaves isSuccess true. Event 8 is posted for both
						// outcomes.
						if (successMessage != null && successMessage.contains("set_contrast") && successMessage.contains("0")) {
							isSuccess = true;
							try {
								CommonUtils.parsePublishResponseBody(successMessage);
							} catch (Exception e) {}
						}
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

		// true goes out as "1" and false as "0".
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
						
						// On success the row's secondaryBooleanValue is stored as
						// "-high_temp_status". setTemperatureDetection calls this with the
						// low-alarm state after its own request succeeded. A parse exception skips
						// the event and the listener message.
						if (successMessage != null && successMessage.contains("set_temp_hi_enable") && successMessage.contains("0")) {
							try {
								CommonUtils.parsePublishResponseBody(successMessage);
                                SendCommandEvent event = new SendCommandEvent(6, true);
								CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId()+"-high_temp_status", setting.secondaryBooleanValue);
                                EventBus.getDefault().post(event);
                                handleSetterResponse(setting, true, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
                                // Analytics 3012 marks a successful change and 3013 a failed one.
                                trackUnoCoreDeviceSettingsEvent(3012L, mDevice);
							} catch (Exception e) {}
						} else {
                            SendCommandEvent event = new SendCommandEvent(6, false);
                            EventBus.getDefault().post(event);
                            handleSetterResponse(setting, false, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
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
						// A network error records 3013 before posting the failure event.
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
	
						// A reply with the command name but no "0" and one without the name are
						// both failures; each posts event 6 with false and records 3011.
						if (successMessage != null && successMessage.contains("set_temp_hi_threshold")) {
							if (successMessage.contains("0")) {
								try {
									CommonUtils.parsePublishResponseBody(successMessage);
									// On success secondaryIntValue, which holds the high
									// threshold, is stored under "-high_temp_value".
									CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId()+"-high_temp_value", setting.secondaryIntValue);
									trackUnoCoreDeviceSettingsEvent(3010L, mDevice);
                                    SendCommandEvent event = new SendCommandEvent(6, true);
                                    EventBus.getDefault().post(event);
                                    handleSetterResponse(setting, true, R.string.temperature_detection_changed, R.string.temperature_detection_change_failed);
                                } catch (Exception e) {
									// A parse exception records 3011 but sends no event and no
									// listener message.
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
							// Analytics 3011 is recorded here only when a network response is
							// attached; the event and listener message follow either way.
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
						// Here a parse exception turns the result back into failure, unlike
						// setContrast. Event 12 is posted for both outcomes.
						if (successMessage != null && successMessage.contains("set_flicker") && successMessage.contains("0")) {
							try {
                                CommonUtils.parsePublishResponseBody(successMessage);
                                isSuccess = true;
							} catch (Exception e) {
                                isSuccess = false;
							}
						}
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
		// The state goes out as its decimal string, so 1 is sent as "1".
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
						boolean didSucceed = false;
						if (successMessage != null && successMessage.contains("set_ldc_status") && successMessage.contains("0")) {
							try {
								Pair<String, Object> pair = CommonUtils.parsePublishResponseBody(successMessage);
								int ldcResponseValue = -1;
								// pair is null-checked here, unlike in setBlinkLED; a null result
								// leaves the value at -1 and counts as failure.
								if (pair != null && (pair.second instanceof Integer)) {
									ldcResponseValue = (Integer) pair.second;
								} else if (pair != null && (pair.second instanceof Float)) {
									ldcResponseValue = ((Float) pair.second).intValue();
								}
								if (ldcResponseValue == 0)
									didSucceed = true;
							} catch (Exception e) {
								didSucceed = false;
							}
						}
                        // Event 18 carries the result.
                        SendCommandEvent event = new SendCommandEvent(18, didSucceed);
                        EventBus.getDefault().post(event);
                        // The success message depends on ldcState: 1 uses the applied text and any
                        // other value the removed text; the network-error path uses the applied
                        // pair.
                        if(ldcState == 1) {
							handleSetterResponse(setting, didSucceed, R.string.lens_correction_applied, R.string.lens_correction_failed);
						} else {
							handleSetterResponse(setting, didSucceed, R.string.lens_correction_removed, R.string.lens_correction_failed);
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
                        handleSetterResponse(setting, false, R.string.lens_correction_applied, R.string.lens_correction_failed);
					}
				}, isLocal);

	}

    /**
     * Sets the low temperature threshold; the structure matches setHighTemperatureThreshold but
     * for the low value kept in the primary fields.
     */
    private void setLowTemperatureThreshold(final ListChild temperature, final int value) {


        final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_temp_lo_threshold", null);
        String stringVal = ""+value;
        command.setValue(stringVal);

        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null)
            command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

        mDeviceManager.publishCommandRequest(command,
                new Response.Listener <JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String data = response.getData().getOutput().getResponseMessage();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP ").append("set_temp_lo_threshold").append(": ").append(data);

                        if (data != null && data.contains("set_temp_lo_threshold")) {
                            if (data.contains("0")) {
                                try {
                                    CommonUtils.parsePublishResponseBody(data);
                                    // On success temperature.intValue, which holds the low
                                    // threshold, is stored under "-low_temp_value"; a parse
                                    // exception records 3011 without an event or message.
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
                                // A reply without a "0" records 3011 only when it contains "-1",
                                // while the event and failure message go out in both cases.
                                if (data.contains("-1")) {
                                    trackUnoCoreDeviceSettingsEvent(3011L,mDevice);
                                }

                                handleSetterResponse(temperature, false, R.string.temperature_detection_changed,
                                        R.string.temperature_detection_change_failed);
                            }
                        } else {
                            // A reply without the command name counts as failure with analytics,
                            // event and message.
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
     * Switches motion detection with set_motion_area. booleanValue is set before anything is sent.
     */
    private void setMotionDetection(final ListChild listChild, boolean booleanValue,
                                    int position) {
        listChild.booleanValue = booleanValue;

        final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_motion_area", null);
        // Turning it on sends grid "1x1" with zone "00"; turning it off sends the grid alone.
        if(booleanValue) {
            command.setMvrToggleGrid("1x1");
            command.setMvrToggleZone("00");

        } else {
            command.setMvrToggleGrid("1x1");

            // Disabling first sends set_recording_parameter with "01"; its reply is only parsed,
            // and neither its success nor its failure reaches the listener.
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
            // secondaryBooleanValue and modeVda are cleared locally without waiting for the
            // recording parameter reply.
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
                        // The reply's status is kept in responseCode; a reply counts as success
                        // only when it echoes set_motion_area, contains a "0" and arrives with
                        // status 200. setMotionDetectionResponse posts event 1 and the listener
                        // message.
                        responseCode = response.getStatus();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP : ").append(data);

                        if (data != null && data.contains("set_motion_area")) {
                            if (data.contains("0")) {
                                try {
                                    if (responseCode == 200) {
                                        setMotionDetectionResponse(true, listChild);
                                    } else {
                                        setMotionDetectionResponse(false, listChild);
                                    }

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
                // A network error reports failure through the same path.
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
     * empty. prevPosition only gates the PIR path and the disable path; motionDetectionLevel is
     * not read.
     */
    private void setMotionDetectionVda(final ListChild listChild, final int mode, int motionDetectionLevel, int prevPosition) {
        // Runs the enable or disable branch, then posts event 15 for mode 2 and 16 otherwise; that
        // final event reports setStatus as it stands when the method reaches it.
        boolean booleanValue = false;
        if(mode > 0){
            booleanValue = true;
        }
        listChild.booleanValue = booleanValue;
        if (booleanValue) {

            // Devices without multi motion type support but with PIR support send nothing here.
            // When prevPosition is 0 they only switch the motion notification.
            if (NotificationSettingUtils.supportMultiMotionTypes(mDevice.getProfile().getModelId(), mDevice.getProfile().getFirmwareVersion())) {
                // An unlisted positive mode keeps both strings empty, so a command with an empty
                // name is sent.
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

                final String commandMethod = methodName;
                final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null),
                        regId, methodName, null);

                // Mode 1 sends start_ait_md without a value; modes 2 and 3 send start_vda with
                // "bsc" or "bsd".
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
                                // The check uses the name of the command actually sent.
                                if (data != null && data.contains(commandMethod)) {
                                    if (data.contains("0")) {
                                        try {
                                            CommonUtils.parsePublishResponseBody(data);
                                            // On success the mode is stored under
                                            // "-motion_detection_type"; mode 1 also switches
                                            // motion notification on through
                                            // setMotionNotification, which reports through
                                            // onMotionNotificationChange instead of
                                            // handleSetterResponse.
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
                if (prevPosition == 0) {
                    setMotionNotification(listChild, listChild.booleanValue);
                }
            }
        } else {
            // prevPosition equal to 1 skips disabling entirely. Otherwise a disable command is sent
            // only to model "0877"; other models get only the local booleanValue change and the
            // event below.
            if (prevPosition != 1) {
                // Only model "0877" gets set_playpause_motion_detection with value 0; its reply
                // counts when it echoes the command, contains a "0" and parses.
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
                                    // setStatus takes the reply's status here too, or -1 on
                                    // failure and on network errors.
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

        int trackConstant = 16;
        if(mode == 2){
            trackConstant = 15;
        }
        SendCommandEvent sendCommandEvent = new SendCommandEvent(trackConstant, setStatus == 200 ? true : false);
        EventBus.getDefault().post(sendCommandEvent);
    }

    /**
     * Switches the motion notification with one of two commands and reports through
     * handleNotificationSetResponse. It fetches its own DeviceManager, so it needs settings from
     * receive() but not mDeviceManager.
     */
    private void setMotionNotification(final ListChild listChild, boolean booleanValue) {
        PublishCommand command;
        // Profiles not flagged by mIsOrbit or isOrbitModel send set_motion_area with grid "1x1"
        // and zone "00" to enable, or an empty zone to disable.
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
            // The PIR path sends set_pir_sensitivity with 100 to enable and 0 to disable.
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
        DeviceManager mDeviceManager = DeviceManager.getInstance(mContext);
        mDeviceManager.publishCommandRequest(command,
                new Response.Listener <JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse response) {
                        String data = response.getData().getOutput().getResponseMessage();

                        StringBuilder sb = new StringBuilder();
                        sb.append("SERVER RESP : ").append(data);

                        // One check accepts either command name, and a "0" anywhere in the reply
                        // counts as success.
                        if (data != null && (data.contains("set_motion_area") || data.contains("set_pir_sensitivity"))) {
                            try {
                                if(data.contains("0")) {
                                    // On success the row's booleanValue is stored under
                                    // "<regId>-motion_status" and its text becomes the motion
                                    // detection label.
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

                // A network error reports failure before the error details are looked at.
                handleNotificationSetResponse(listChild, false, R.string.motion_detection_changed,
                        R.string.motion_detection_change_failed);

                StringBuilder sb = new StringBuilder();
                if(error!=null && error.networkResponse !=null)
                    sb.append("set_motion_area : ").append(error.networkResponse.toString()).append(" ").append(Arrays.toString(error.networkResponse.data));
            }
        }, isLocal);
    }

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

                        // success is local here and starts false; it turns true only when the
                        // reply echoes the command, contains a "0" and parses. Event 21 and the
                        // listener message follow in both cases.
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

    /**
     * Sends set_night_vision with nightVisionValue twice; the first request's reply is parsed and
     * dropped and its errors are ignored.
     */
    private void setNightVision(final ListChild lc, final int prevValue, final int
            nightVisionValue) {
        String command = "set_night_vision";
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
        PublishCommand altNightVisionCmd = new PublishCommand(settings.getString("string_PortalToken", null),
                regId, "set_night_vision", null);
        altNightVisionCmd.setValue(nightVisionValue + "");

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            altNightVisionCmd.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        // Only this second request's callbacks post event 2 and call handleSetterResponse.
        mDeviceManager.publishCommandRequest(altNightVisionCmd, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                boolean success = false;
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
     * Sends the chosen mode as set_night_vision, or as set_ir_mode when isIR is true; success
     * needs the echoed command name and a "0".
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
                // listChild.intValue is stored under "-nv" after any reply, successful or not,
                // while a network error stores nothing.
                CommonUtils.setSettingValue(mContext, mDevice.getProfile()
                        .getRegistrationId() + "-nv", listChild.intValue);

                // Event 2 carries the outcome for both night vision setters.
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
        // true goes out as "1" and false as "0".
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
                // A successful reply posts event 13 and the success message and returns; if
                // parsing throws after the checks nothing is reported. Other replies fall through
                // to the failure report.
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

    /**
     * Sends the park state and then the timer. The two requests run independently; only the timer
     * request reports, posting event 3 and the listener message.
     */
    private void setPark(final ListChild lc, final boolean on, final int timeSeconds) {

        // on goes out as 1 and off as 0.
        int park = on ? 1 : 0;

        // The timer is sent as timeSeconds * 60, so 5 goes out as 300.
        int timer = timeSeconds * 60;
        String command = "set_cam_park";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
        publish.setValue(park + "");

        // update local IP in the command
        if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        // The state request's outcome is parsed but not reported, and its errors are ignored.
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
                // A successful timer reply posts event 3 and the success message and returns; if
                // parsing throws, nothing is reported.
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
        // Position 0 asks for automatic quality with qos 1; its request uses the overload without
        // the isLocal flag.
        if (position == 0) {
            String command = "set_video_qos";
            PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
            publish.setValue(1 + "");

            // update local IP in the command
            if (mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
                publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
            }

            mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse jobStatusResponse) {
                    String responseStr = jobStatusResponse.getData().getOutput()
                            .getResponseMessage();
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
            // Any other position, when the row was automatic before (oldBooleanValue), asks for
            // manual quality with qos 0; a row that was already manual sends nothing here.
            String command = "set_video_qos";
            PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
            publish.setValue(0 + "");
            mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
                @Override
                public void onResponse(JobStatusResponse jobStatusResponse) {
                    String responseStr = jobStatusResponse.getData().getOutput()
                            .getResponseMessage();
                    success = "set_video_qos: 0".equals(responseStr);
                    // A reply echoing the command then sets the level through setQualityLevel,
                    // which reports on its own.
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
        SendCommandEvent event = new SendCommandEvent(20, success);
        EventBus.getDefault().post(event);
        handleSetterResponse(lc, success, R.string.video_quality_settings_changed,
                R.string.failed_to_change_video_quality);
    }


    private void setSoundDetection(final ListChild lc, final boolean soundDetectionEnabled) {

        // vox_enable or vox_disable is sent with no value; the reply must echo the command
        // actually sent and contain a "0".
        String command = soundDetectionEnabled ? "vox_enable" : "vox_disable";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);

        // update local IP in the command
        if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
            publish.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        }
        final String sentCommand = command;
        mDeviceManager.publishCommandRequest(publish, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                String responseStr = jobStatusResponse.getData().getOutput()
                        .getResponseMessage();
                if (responseStr != null && responseStr.contains(sentCommand) && responseStr.contains("0")) {
                    try {
                        CommonUtils.parsePublishResponseBody(responseStr);
                        // Persists lc.booleanValue, not soundDetectionEnabled, under regId plus
                        // "-sound_status".
                        CommonUtils.setSettingInfo(mContext, regId + "-sound_status", lc.booleanValue);
                        // Event 4 is shared with the sound threshold setter.
                        SendCommandEvent event = new SendCommandEvent(4, true);
                        EventBus.getDefault().post(event);
                        // Analytics 3006 marks success and 3007 failure; a parse exception records
                        // 3007 without an event or message.
                        trackUnoCoreDeviceSettingsEvent(3006L, mDevice);
                        handleSetterResponse(lc, true,
                                soundDetectionEnabled ? R.string.sound_detection_changed : R.string.sound_detection_changed,
                                soundDetectionEnabled ? R.string.sound_detection_change_failed : R.string.sound_detection_change_failed);

                    } catch (Exception e) {
                        trackUnoCoreDeviceSettingsEvent(3007L, mDevice);
                    }
                    return;
                }
                SendCommandEvent event = new SendCommandEvent(4, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false,
                        soundDetectionEnabled ? R.string.sound_detection_changed : R.string.sound_detection_changed,
                        soundDetectionEnabled ? R.string.sound_detection_change_failed : R.string.sound_detection_change_failed);
                trackUnoCoreDeviceSettingsEvent(3007L, mDevice);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error 3007 is recorded only when a network response is attached;
                // the event and message follow either way.
                if (error != null && error.networkResponse != null) {
                    trackUnoCoreDeviceSettingsEvent(3007L, mDevice);
                }
                SendCommandEvent event = new SendCommandEvent(4, false);
                EventBus.getDefault().post(event);
                handleSetterResponse(lc, false,
                        soundDetectionEnabled ? R.string.sound_detection_changed : R.string.sound_detection_changed,
                        soundDetectionEnabled ? R.string.sound_detection_change_failed : R.string.sound_detection_change_failed);
            }
        }, isLocal);
    }


    private void setSoundThreshold(final ListChild lc, final int threshold) {
        String detectionTH = "1";
        if (mDevice != null && mDevice.getProfile() != null
                && mDevice.getProfile().isVTechCamera()) {
            detectionTH = String.valueOf(threshold + 1);
        }
        String command = "vox_set_threshold";
        PublishCommand publish = new PublishCommand(settings.getString("string_PortalToken", null), regId, command, null);
        // The threshold goes out as given.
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
                        // On success lc.intValue is stored under "<regId>-sound_sensitivity";
                        // analytics 3008 marks success and 3009 failure.
                        CommonUtils.setSettingValue(mContext, regId + "-sound_sensitivity", lc.intValue);
                        SendCommandEvent event = new SendCommandEvent(4, true);
                        EventBus.getDefault().post(event);
                        trackUnoCoreDeviceSettingsEvent(3008L, mDevice);
                        handleSetterResponse(lc, true, R.string.sensitivity_changed,
                                R.string.sensitivity_changed_failed);
                    } catch (Exception e) {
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

    private void setStatusLED(final ListChild listChild, final boolean isValue) {
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "set_led_func", null);
        // true goes out as "1" and false as "0".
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
                        String responseMsg = response.getData().getOutput()
                                .getResponseMessage();
                        new StringBuilder().append("SERVER RESP : ")
                                .append(responseMsg);
                        // Success here needs only the echoed command name and a body that parses;
                        // a parse exception reports nothing. Event 5 is posted with the result.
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
        // true goes out as "1" and false as "0".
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

                        if (responseMsg != null && responseMsg.contains("set_temp_lo_enable")
                                && responseMsg.contains("0")) {
                            try {

                                CommonUtils.parsePublishResponseBody(responseMsg);

                                // On success the row's booleanValue is stored under
                                // "-low_temp_status" and the same state is sent to the high alarm;
                                // the listener message then comes from
                                // setHighTemperatureDetection.
                                SendCommandEvent sce = new SendCommandEvent(6, true);
                                CommonUtils.setSettingInfo(mContext,mDevice.getProfile().getRegistrationId()+"-low_temp_status",
                                        listChild.booleanValue);
                                EventBus.getDefault().post(sce);

                                trackUnoCoreDeviceSettingsEvent(3012L, mDevice);
                                setHighTemperatureDetection(listChild, isOn);

                            } catch (Exception e) {
                                // A parse exception records 3013 without an event or message.
                                trackUnoCoreDeviceSettingsEvent(3013L, mDevice);
                            }
                        } else {
                            // Failures report here with event 6, the failure message and analytics
                            // 3013.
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
        // For example "GMT +05:30" goes out as "+05.30"; the value must be at least four
        // characters and travels in the setup part of the command.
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
                                // For a row titled with the time zone label, this success starts
                                // updateTimeZone, which reports to the listener later.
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
        // The duration goes out as its decimal string.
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
                        // The reply counts when it echoes the command, contains a "0" and parses
                        // to the number 0, Integer or truncated Float.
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

                                if (result == 0) {
                                    status = true;
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Event 19 is posted for both outcomes before the listener message.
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
        // Both strings come from listChild.intValue, so the caller must already have set intValue
        // to the requested mode, 1 for narrow and anything else wide, and kept the previous one in
        // oldIntValue.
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

                                // The mode is re-derived from the string sent: "wide" gives 0,
                                // "narrow" 1.
                                listChild.intValue = newViewMode.equals("wide") ? 0 : 1;
                                if (listChild.intValue == 1) {
                                    listChild.value = getSafeString(R.string.view_mode_narrow);
                                    listChild.value = getSafeString(R.string.view_mode_narrow);
                                    // A quality row labelled full HD becomes enhanced HD for
                                    // narrow, and the reverse for wide, matching getViewMode's
                                    // labels.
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

                                // Event 14 is posted with true only after the listener saw the new
                                // mode.
                                final SendCommandEvent sendCommandEvent = new SendCommandEvent(
                                        14, true);
                                EventBus.getDefault().post(
                                        sendCommandEvent);

                            } catch (Exception e) {

                            }
                        } else {
                            // On a reply without success the previous mode is restored and the
                            // listener called; the label text is not rewritten.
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
                        // A network error restores oldIntValue the same way.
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
            // Example: level 3 goes out as 60; level 8 would be 110 and is capped at 100.
            // mDevice.getProfile() is dereferenced here unchecked.
            value = value * DEVICE_VOLUME_RANGE_SEPARATOR + DEVICE_VOLUME_RANGE_100_LL;
            if (value > DEVICE_VOLUME_RANGE_100_UL) {
                value = DEVICE_VOLUME_RANGE_100_UL;
            }
        }
        PublishCommand publishCommand = new PublishCommand(settings.getString(
                "string_PortalToken", null), regId,
                "set_spk_volume", null);
        // The volume travels in the setup part of the command.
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
                        // Success needs the command name and a "0"; analytics 3014 marks success
                        // and 3015 failure.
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
                                // A parse exception records 3015 without an event or listener
                                // message.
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

    /**
     * Sends a settings analytics event tagged with the device's model id and firmware version; a
     * null device sends nothing.
     */
    private void trackUnoCoreDeviceSettingsEvent(long settingsEvent, Device device) {
        // The codes come in success and failure pairs used above, such as 3000 and 3001 for
        // brightness or 3014 and 3015 for volume.
        if (null != device) {
            HubbleApplication.getAnalyticsManager().trackUnoCoreDeviceSettingsEvent(settingsEvent,
                             device.getProfile().getModelId(), device.getProfile().getFirmwareVersion());
        }
    }

    /**
     * Pushes the time zone to the server on its own thread, since changeTimeZone returns its
     * response directly.
     */
    private void updateTimeZone(final String timeZone, final ListChild listChild) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives the thread a message queue, and Looper.loop at the end
                // keeps the thread processing messages instead of returning.
                Looper.prepare();

                String apiKey = Global.getApiKey(mContext);
                try
                {
                    settings.getString("string_PortalToken", null);
                    Models.TimeZone timezone = new Models.TimeZone();
                    timezone.setTimeZone(timeZone);
                    // The registrationId field of the profile identifies the device for the
                    // server; the API key comes from Global.
                    Models.ApiResponse<Models.TimeZone> apiResponse  = Api.getInstance().getService().changeTimeZone(
                            mDevice.getProfile().registrationId, apiKey, timezone);
                    if (null != apiResponse)
                    {
                        String result = timeZone;
                        // The server accepts when its returned zone appears in the sent value
                        // after "-0" is shortened to "-", so "-05.00" is compared as "-5.00".
                        result = result.replace("-0", "-");
                        if (result.contains(apiResponse.getData().getTimeZone())) {
                            // Success reports through onValueSet with false as the second
                            // argument, the same form handleSetterResponse uses for success.
                            mListener.onValueSet(listChild, false, getSafeString(R.string.timezone_changed));
                        }else {
                            // On a mismatch, a null response or an exception the row reverts to
                            // its saved copy and that old value is sent back to the camera through
                            // resetTimeZone.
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
     * Fetches the motion schedule on an AsyncTask so the synchronous API call runs off the calling
     * thread.
     */
    public synchronized void getMotionSchedule() {
        new AsyncTask<Void, Void, Models.DeviceSchedule>() {

            @Override
            protected Models.DeviceSchedule doInBackground(Void... params) {
                // Starts from an empty schedule, so a failed call or a non-"200" status still
                // returns a non-null object that is stored and announced.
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
                    // A "200" response with no data returns null, and then nothing is stored and
                    // the listener is not called.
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
                // The stored schedule is keyed by the registration id plus "-mvrSchedule".
                if (null != deviceSchedule) {
                    CommonUtils.setSettingSchedule(mContext,
                            (mDevice.getProfile().getRegistrationId() + "-mvrSchedule"),
                            deviceSchedule);
                    mListener.onScheduleDataReceived();
                }
            }
        }.execute();
    }

  /**
   * Reads the recording parameter and calls onNotificationSettingsReceived once per reply or
   * network error. It fetches DeviceManager and config itself, so it can run before receive().
   */
  public void getRecordingParameter(final ListChild listChild) {
    String registrationId;
    // The profile's registrationId field is preferred, falling back to the regId field when there
    // is no device or profile.
    if (mDevice != null && mDevice.getProfile() != null) {
      registrationId = mDevice.getProfile().registrationId;
    } else {
      registrationId = regId;
    }
    DeviceManager.getInstance(mContext).sendCommandRequest(new SendCommand(HubbleApplication.AppConfig.getString("string_PortalToken", null), registrationId, "get_recording_parameter"), new Response.Listener<SendCommandDetails>() {
      @Override
      public void onResponse(final SendCommandDetails jobStatusResponse) {
        final String responseMessage = jobStatusResponse.getDeviceCommandResponse().getBody().toString();
        StringBuilder builder = new StringBuilder();
        builder.append("SERVER RESP for get recording parameter : ");
        builder.append(responseMessage);

        if (jobStatusResponse.getDeviceCommandResponse() != null) {
          if (responseMessage.contains("get_recording_parameter")) {
            try {
              final Object second = CommonUtils.parseResponseBody(responseMessage).second;
              if (second instanceof Float) {
                // A Float of 11 turns secondaryBooleanValue on and stores the storage mode as 0
                // for "0" and 1 otherwise; any other Float turns it off. Both cases store
                // "-mvr_mode".
                if (((Float) second).intValue() == 11) {
                  listChild.secondaryBooleanValue = true;
                  String storageMode = mDevice.getProfile().getDeviceAttributes().getStorageMode();
                  StringBuilder builder2 = new StringBuilder();
                  builder2.append("Inside getRecordingParameter record storage mode: ");
                  builder2.append(storageMode);
                  if (storageMode != null && storageMode.equalsIgnoreCase("0")) {
                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                  } else {
                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                  }
                  // The same background storage-mode refresh as in getNotificationSettings runs
                  // here; oldStorageMode is captured so the callback stores the mode again only
                  // when the refreshed value differs and is not empty.
                  if (listChild != null && listChild.secondaryBooleanValue && !TextUtils.isEmpty(storageMode) && mDevice.getProfile().doesSupportSDCardAccess()) {
                    final String oldStorageMode = storageMode;
                    // Refresh the device list and store the storage mode again if it changed
                    Thread thread = new Thread(new Runnable() {
                      @Override
                      public void run() {
                        Futures.addCallback(DeviceSingleton.getInstance().update(false), new FutureCallback<Object>() {
                          @Override
                          public void onFailure(Throwable arg0) {
                          }

                          @Override
                          public void onSuccess(Object result) {
                            if (mContext != null && mContext != null) {
                              Device device = DeviceSingleton.getInstance().getDeviceByRegId(mDevice.getProfile().getRegistrationId());
                              if (device != null) {
                                String value = device.getProfile().getDeviceAttributes().getStorageMode();
                                StringBuilder builder = new StringBuilder();
                                builder.append("Update storage mode: New storage mode: ");
                                builder.append(value);
                                if (!TextUtils.isEmpty(value) && !oldStorageMode.equals(value)) {
                                  if (value != null && value.equalsIgnoreCase("0")) {
                                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 0);
                                  } else {
                                    CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-video_storage_mode", 1);
                                  }
                                }
                              }
                            }
                          }
                        }, mListenningExecutor);
                      }
                    });
                    thread.start();
                  }
                } else {
                  listChild.secondaryBooleanValue = false;
                }
                CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-mvr_mode", listChild.secondaryBooleanValue);
              } else {
                // Non-Float values, replies without the command name and null command responses
                // mark the row failed.
                if (listChild != null) {
                  listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                }
              }
            } catch (Exception e1) {
            }
          } else {
            if (listChild != null) {
              listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
            }
          }
        } else {
          if (listChild != null) {
            listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
          }
        }
        // The listener is called after every branch above, including a caught parse exception.
        mListener.onNotificationSettingsReceived();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(final VolleyError volleyError) {
        mListener.onNotificationSettingsReceived();
        if (volleyError != null && volleyError.networkResponse != null) {
          volleyError.networkResponse.toString();
          Arrays.toString(volleyError.networkResponse.data);
        }
      }
    });
  }

  /**
   * Reads the recording plan and passes (true, value) or (false, -1) to the given listener.
   */
  public void getRecordingPlanValue(final RecodngPlanListener listener) {
    DeviceManager deviceManager = DeviceManager.getInstance(mContext.getApplicationContext());

    // mDevice and its profile must be non-null here; the later null checks cover only the
    // location.
    PublishCommand publishCommand = new PublishCommand(HubbleApplication.AppConfig.getString("string_PortalToken", null), mDevice.getProfile().getRegistrationId(), "get_recording_plan", null);
    if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation() != null) {
      publishCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
    }


    deviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
      @Override
      public void onResponse(final JobStatusResponse jobStatusResponse) {
        boolean bResult = false;
        int recordingPlanValue = -1;
        final String responseMessage = jobStatusResponse.getData().getOutput().getResponseMessage();
        StringBuilder builder = new StringBuilder();
        builder.append("SERVER RESP : ");
        builder.append(responseMessage);
        if (responseMessage != null) {
          if (responseMessage.contains("get_recording_plan")) {
            // The reply is split on colons and the token after the command name keeps only its
            // digits, so "get_recording_plan: 1" yields 1.
            StringTokenizer stringTokenizer = new StringTokenizer(responseMessage, ":");
            while (stringTokenizer.hasMoreTokens()) {
              String nextToken = stringTokenizer.nextToken();
              if (nextToken.equalsIgnoreCase("get_recording_plan")) {
                recordingPlanValue = Integer.valueOf(stringTokenizer.nextToken().replaceAll("\\D+", ""));
                builder = new StringBuilder();
                builder.append("SERVER RESP : Recording plan is ");
                builder.append(recordingPlanValue);
              }
            }
            // Naming the command is enough for bResult, so a reply with no value after it reports
            // true with -1.
            bResult = true;
          }
        }
        // Plan 0 stores delete-last-ten as on and switch-to-cloud as off, plan 1 the reverse;
        // other values leave both stored flags as they were but are still passed on.
        if (bResult) {
          // 0 - delete last ten on SD card full, 1 - switch to cloud on SD card full
          if (recordingPlanValue == 0) {
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSDCardFull_deleteLastTen", true);
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSdcardFull_switchToCloud", false);
          } else if (recordingPlanValue == 1) {
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSdcardFull_switchToCloud", true);
            CommonUtils.setSettingInfo(mContext, mDevice.getProfile().getRegistrationId() + "-onSDCardFull_deleteLastTen", false);
          }

        }
        listener.onRecordingPlanResponse(bResult,recordingPlanValue);


      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(final VolleyError volleyError) {
        // A network error reports (false, -1) before the error details are looked at.
        listener.onRecordingPlanResponse(false,-1);
        if (volleyError != null && volleyError.networkResponse != null) {
          volleyError.networkResponse.toString();
          Arrays.toString(volleyError.networkResponse.data);
        }
      }
    },isLocal);
  }

  /**
   * Entry point for each message; at most one branch matches the message type, and an unmatched
   * type does nothing. It returns null in both return paths, so results reach the caller only
   * through the listener and events.
   */
  @Override
  public Object receive(final Object o) {
    StringBuilder builder = new StringBuilder();
    builder.append("actor received message: ");
    builder.append(o.getClass().getSimpleName());
    // The shared DeviceManager and config are refreshed on each message, which is what the private
    // handlers read.
    mDeviceManager = DeviceManager.getInstance(mContext);
    settings = HubbleApplication.AppConfig;
    if (mDevice != null && mDevice.getProfile() != null) {
      regId = mDevice.getProfile().getRegistrationId();
    }
    // With a null device or profile the message is still dispatched; only an isAvailable() of
    // false stops it.
    if ((mDevice != null) && (mDevice.getProfile() != null) && (!mDevice.getProfile().isAvailable())) {
      return null;
    }
    // isLocal is decided per message from whether the camera is on the same network.
    if (mDevice != null && CameraAvailabilityManager.getInstance().isCameraInSameNetwork(mContext, mDevice)) {
      this.isLocal = true;
    } else {
      this.isLocal = false;
    }
    if (o instanceof ActorMessage.GetAdaptiveQuality) {
      getAdaptiveQuality(ActorMessage.GetAdaptiveQuality.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetBrightness) {
      getBrightness(ActorMessage.GetBrightness.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetLensCorrection) {
      getLensCorrection(ActorMessage.GetLensCorrection.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetLensCorrection) {
      setLensCorrection(ActorMessage.SetLensCorrection.class.cast(o).listChild, ActorMessage.SetLensCorrection.class.cast(o).value);
    } else if (o instanceof ActorMessage.GetVideoRecordingDuration) {
      getVideoRecordingDuration(ActorMessage.GetVideoRecordingDuration.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetVideoRecordingDuration) {
      setVideoRecordingDuration(ActorMessage.SetVideoRecordingDuration.class.cast(o).listChild, ActorMessage.SetVideoRecordingDuration.class.cast(o).value);
    } else if (o instanceof ActorMessage.GetMCUVersion) {
      GetMCUVersion(ActorMessage.GetMCUVersion.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetCeilingMount) {
      getCeilingMount(ActorMessage.GetCeilingMount.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetBlinkLED) {
      getBlinkLED(ActorMessage.GetBlinkLED.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetBlinkLED) {
      setBlinkLED(ActorMessage.SetBlinkLED.class.cast(o).listChild, ActorMessage.SetBlinkLED.class.cast(o).enable);
    } else if (o instanceof ActorMessage.GetContrast) {
      getContrast(ActorMessage.GetContrast.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetLEDFlicker) {
      getLEDFlicker(ActorMessage.GetLEDFlicker.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetNightVision) {
      // GetNightVision is the message whose handler depends on the profile: isVTechCamera()
      // profiles use getNightVision with the IR follow-up, the others getNightVisionHubble.
      if (mDevice != null && mDevice.getProfile() != null && mDevice.getProfile().isVTechCamera()) {
        getNightVision(ActorMessage.GetNightVision.class.cast(o).listChild);

      } else {
        getNightVisionHubble(ActorMessage.GetNightVision.class.cast(o));
      }
    } else if (o instanceof ActorMessage.GetNotificationSettings) {
      getNotificationSettings(ActorMessage.GetNotificationSettings.class.cast(o).motionDetection, ActorMessage.GetNotificationSettings.class.cast(o).soundDetection, ActorMessage.GetNotificationSettings.class.cast(o).temperature);
    } else if (o instanceof ActorMessage.GetSetting2Settings) {
      getSetting2Settings(ActorMessage.GetSetting2Settings.class.cast(o));
    } else if (o instanceof ActorMessage.GetPark) {
      // GetPark carries no ListChild; its results come back through onParkReceived and
      // onParkTimerReceived.
      getPark();
    } else if (o instanceof ActorMessage.GetSlaveFirmware) {
      getSlaveFirmware(ActorMessage.GetSlaveFirmware.class.cast(o).slaveFirmware);
    } else if (o instanceof ActorMessage.GetStatusLED) {
      getStatusLED(ActorMessage.GetStatusLED.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetTimeZone) {
      getTimeZone(ActorMessage.GetTimeZone.class.cast(o).timezone);
    } else if (o instanceof ActorMessage.GetVolume) {
      getVolume(ActorMessage.GetVolume.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetSOCVersion) {
      getSOCVersion(ActorMessage.GetSOCVersion.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.GetOverlayDate) {
      getOverlayDate(ActorMessage.GetOverlayDate.class.cast(o).listChild);

    } else if (o instanceof ActorMessage.GetCameraBattery) {
      getCameraBattery(ActorMessage.GetCameraBattery.class.cast(o).listChild);
    } else if (o instanceof ActorMessage.SetAdaptiveQuality) {
      setAdaptiveQuality(ActorMessage.SetAdaptiveQuality.class.cast(o).listChild, ActorMessage.SetAdaptiveQuality.class.cast(o).isAdaptive,

              ActorMessage.SetAdaptiveQuality.class.cast(o).resolutionValue,
              ActorMessage.SetAdaptiveQuality.class.cast(o).bitrateValue);
    } else if (o instanceof ActorMessage.SetBrightness) {
      setBrightness(ActorMessage.SetBrightness.class.cast(o).listChild, ActorMessage.SetBrightness.class.cast(o).brightnessLevel);
    } else if (o instanceof ActorMessage.SetCeilingMount) {
      setCeilingMount(ActorMessage.SetCeilingMount.class.cast(o).listChild, ActorMessage.SetCeilingMount.class.cast(o).orientation);
    } else if (o instanceof ActorMessage.SetContrast) {
      setContrast(ActorMessage.SetContrast.class.cast(o).listChild, ActorMessage.SetContrast.class.cast(o).contrastLevel);
    } else if (o instanceof ActorMessage.SetLEDFlicker) {
      setLEDFlicker(ActorMessage.SetLEDFlicker.class.cast(o).listChild, ActorMessage.SetLEDFlicker.class.cast(o).ledHz);
    } else if (o instanceof ActorMessage.SetMotionDetection) {
      setMotionDetection(ActorMessage.SetMotionDetection.class.cast(o).listChild, ActorMessage.SetMotionDetection.class.cast(o).motionDetectionEnabled, ActorMessage.SetMotionDetection.class.cast(o).motionDetectionLevel);
    } else if (o instanceof ActorMessage.SetMotionDetectionVda) {
      setMotionDetectionVda(ActorMessage.SetMotionDetectionVda.class.cast(o).listChild, ActorMessage.SetMotionDetectionVda.class.cast(o).position, ActorMessage.SetMotionDetectionVda.class.cast(o).motionDetectionLevel, ActorMessage.SetMotionDetectionVda.class.cast(o).prevPosition);
    } else if (o instanceof ActorMessage.SetMotionSource) {
      SetMotionSource(ActorMessage.SetMotionSource.class.cast(o).listChild, ActorMessage.SetMotionSource.class.cast(o).motionSource);
    } else if (o instanceof ActorMessage.SetPark) {
      setPark(ActorMessage.SetPark.class.cast(o).listChild, ActorMessage.SetPark.class.cast(o).isEnabled, ActorMessage.SetPark.class.cast(o).parkTimer);
    } else if (o instanceof ActorMessage.SetNightVision) {
      setNightVision(ActorMessage.SetNightVision.class.cast(o).listChild, ActorMessage.SetNightVision.class.cast(o).nightVisionMode, ActorMessage.SetNightVision.class.cast(o).nightVisionIntensity);
    } else if (o instanceof ActorMessage.SetSoundDetection) {
      setSoundDetection(ActorMessage.SetSoundDetection.class.cast(o).listChild, ActorMessage.SetSoundDetection.class.cast(o).soundDetectionEnabled);
    } else if (o instanceof ActorMessage.SetStatusLED) {
      setStatusLED(ActorMessage.SetStatusLED.class.cast(o).listChild, ActorMessage.SetStatusLED.class.cast(o).ledOn);
    } else if (o instanceof ActorMessage.SetTemperatureDetection) {
      setTemperatureDetection(ActorMessage.SetTemperatureDetection.class.cast(o).listChild, ActorMessage.SetTemperatureDetection.class.cast(o).lowEnabled);
    } else if (o instanceof ActorMessage.SetTimeZone) {
      setTimeZone(ActorMessage.SetTimeZone.class.cast(o).listChild, ActorMessage.SetTimeZone.class.cast(o).timezone);
    } else if (o instanceof ActorMessage.SetVolume) {
      setVolume(ActorMessage.SetVolume.class.cast(o).listChild, ActorMessage.SetVolume.class.cast(o).volumeLevel);
    } else if (o instanceof ActorMessage.SetNightVisionHubble) {
      setNightVisionHubble(ActorMessage.SetNightVisionHubble.class.cast(o).listChild,
              ActorMessage.SetNightVisionHubble.class.cast(o).nightVisionMode,
              ActorMessage.SetNightVisionHubble.class.cast(o).useCommandIR);
    } else if (o instanceof ActorMessage.SetOverlayDate) {
      setOverlayDate(ActorMessage.SetOverlayDate.class.cast(o).listChild, ActorMessage.SetOverlayDate.class.cast(o).on);
    } else if (o instanceof ActorMessage.SetViewMode) {
      setViewMode(ActorMessage.SetViewMode.class.cast(o).vm, ActorMessage.SetViewMode.class.cast(o).qos);
    } else if (o instanceof ActorMessage.GetViewMode) {
      getViewMode(ActorMessage.GetViewMode.class.cast(o).vm, ActorMessage.GetViewMode.class.cast(o).qos);
    } else if (o instanceof ActorMessage.SetMotionNotification) {
      setMotionNotification(ActorMessage.SetMotionNotification.class.cast(o).listChild, ActorMessage.SetMotionNotification.class.cast(o).motionDetectionEnabled);
    } else if (o instanceof ActorMessage.SetMotionSentivity) {
      setMotionSentivity(ActorMessage.SetMotionSentivity.class.cast(o).listChild, ActorMessage.SetMotionSentivity.class.cast(o).motionDetectionLevel);
    } else if (o instanceof ActorMessage.SetSoundThreshold) {
      setSoundThreshold(ActorMessage.SetSoundThreshold.class.cast(o).listChild, ActorMessage.SetSoundThreshold.class.cast(o).soundDetectionThreshold);
    } else if (o instanceof ActorMessage.SetLowTemperatureThreshold) {
      setLowTemperatureThreshold(ActorMessage.SetLowTemperatureThreshold.class.cast(o).listChild, ActorMessage.SetLowTemperatureThreshold.class.cast(o).lowThreshold);
    } else if (o instanceof ActorMessage.SetHighTemperatureThreshold) {
      setHighTemperatureThreshold(ActorMessage.SetHighTemperatureThreshold.class.cast(o).listChild, ActorMessage.SetHighTemperatureThreshold.class.cast(o).highThreshold);
    } else if (o instanceof ActorMessage.SetQualityOfService) {
      setQualityOfService(ActorMessage.SetQualityOfService.class.cast(o).listChild, ActorMessage.SetQualityOfService.class.cast(o).position);
    } else if (o instanceof ActorMessage.GetQualityOfService) {
      getQualityOfService(ActorMessage.GetQualityOfService.class.cast(o).listChild, ActorMessage.GetQualityOfService.class.cast(o).viewMode);
    } else if (o instanceof ActorMessage.SetNightLight) {
      setNightLight(ActorMessage.SetNightLight.class.cast(o).listChild, ActorMessage.SetNightLight.class.cast(o).mode);
    } else if (o instanceof ActorMessage.GetNightLight) {
      getNightLight(ActorMessage.GetNightLight.class.cast(o).listChild);
    }
    return null;
  }

  /**
   * Callback for getRecordingPlanValue: isSuccess tells whether the reply named the command, and
   * resultCode is the plan number or -1.
   */
  public interface RecodngPlanListener {
      void onRecordingPlanResponse(boolean isSuccess, int resultCode);
  }

    /**
     * Callback for setRecordingParameter and setRecordingPlan, told true when the reply echoes the
     * command and contains a "0".
     */
    public static interface MVRListener {
        void onMVRResponse(boolean status);
    }

    /**
     * The flag set here holds only until receive() recomputes it for the next message.
     */
    public void setDeviceLocal(boolean local) {
        this.isLocal = local;
    }

    /**
     * When true, motion notification and motion sensitivity use the PIR commands regardless of the
     * model id.
     */
    public void setIsOrbit(boolean isOrbit) {
        this.mIsOrbit = isOrbit;
    }

    /**
     * Reports a set_motion_area result: posts event 1 with the outcome and passes it to
     * handleSetterResponse with the motion detection messages.
     */
    public void setMotionDetectionResponse(boolean enabled, final ListChild child) {

        SendCommandEvent event = new SendCommandEvent(1, enabled);
        EventBus.getDefault().post(event);

        handleSetterResponse(child, enabled, R.string.motion_detection_changed, R.string.motion_detection_change_failed);

    }

    /**
     * Maps a list position to the value the camera expects and sends it. isVTechCamera() profiles
     * use 1..7 for positions 0..6; other non-PIR profiles use 5, 10, 50, 90 and 95 for 0..4; PIR
     * profiles use 0, 30, 60, 60 and 100. A position outside its table sends an empty value.
     */
    public void setMotionSentivity(final ListChild child, int selectedPosition) {

        String value = "";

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
        // isVTechCamera() profiles take this set_motion_sensitivity branch too unless the PIR
        // condition matches.
        if (!mIsOrbit && (mDevice == null || mDevice.getProfile() == null || !PublicDefine.isOrbitModel(mDevice.getProfile().getModelId()))) {
            final PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_motion_sensitivity", null);

            // Models are told apart by characters 2 to 5 of the registration id: "0072" and "0172"
            // carry the number as the value, others in the setup part. For example an id such as
            // "010072AB" takes the value path.
            if (regId != null && regId.length() > 6 && (regId.substring(2, 6).equalsIgnoreCase("0072") || regId.substring(2, 6).equalsIgnoreCase("0172"))) {
                command.setValue(value);
            } else {
                command.setSetup(value);
            }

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
                            // Success needs a "0" in the reply; then the row's intValue, not the
                            // sent value, is stored under "<regId>-motion_sensitivity" and 3004 is
                            // recorded. On failure 3005 is recorded only when the reply contains
                            // "-1".
                            if (message.contains("0")) {
                                handleSetterResponse(child, true, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);
                                CommonUtils.setSettingValue(mContext, regId + "-motion_sensitivity", child.intValue);
                                trackUnoCoreDeviceSettingsEvent(3004,mDevice);
                            } else {
                                handleSetterResponse(child, false, R.string.sensitivity_changed, R.string.sensitivity_changed_failed);

                                if (message.contains("-1")) {
                                    trackUnoCoreDeviceSettingsEvent(3005,mDevice);
                                }

                            }
                        } catch (Exception e) {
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

            // The PIR path sends the value through set_pir_sensitivity.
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

                    // On this path success also stores child.intValue under
                    // "<regId>-motion_sensitivity" and records 3004; a parse exception reports
                    // nothing.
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
     * Sets the manual quality level, sending level - 1, so position 2 goes out as 1.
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

                // Only the exact reply "set_video_quality: 0" counts as success, and the result is
                // stored in the shared success field before the listener message.
                success = "set_video_quality: 0".equals(message);

                if(message != null && message.contains("set_video_quality")) {
                    handleSetterResponse(child, success, R.string.video_quality_settings_changed, R.string.failed_to_change_video_quality);
                }else {
                    handleSetterResponse(child, false, R.string.video_quality_settings_changed, R.string.failed_to_change_video_quality);
                }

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
     * Sends param unchanged as set_recording_parameter and tells the listener whether the reply
     * echoed the command and contained a "0".
     */
    public void setRecordingParameter(String param, final MVRListener listener) {
        // The target is the profile's registrationId field, or the regId field when there is no
        // device or profile.
        String deviceRegId;
        if (mDevice != null && mDevice.getProfile() != null) {
            deviceRegId = mDevice.getProfile().registrationId;
        }else {
            deviceRegId = regId;
        }

        final DeviceManager cloudManager = DeviceManager.getInstance(mContext);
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
     * Sets the recording plan. recordingPlanValue must be a numeric string, since Integer.valueOf
     * parses it inside the reply callback.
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

                // On success "0" stores delete-last-ten as on and switch-to-cloud as off, "1" the
                // reverse, and other values store nothing; the listener gets the result either
                // way.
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
     * Like the first constructor but also takes an initial isLocal, which receive() replaces for
     * each message.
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
     * Looks the device up in DeviceSingleton by regId. If it is not found mDevice stays null:
     * receive() still dispatches, but most handlers dereference mDevice and need it present.
     */
    public CameraSettingsActor(Context context, String regId, Interface listener) {

        this.mContext = context;
        this.regId = regId;
        this.mListener = listener;
        this.mDevice = DeviceSingleton.getInstance().getDeviceByRegId(regId);

    }
}
