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
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CameraSettingsActor extends Actor {

	/**
	 * Callbacks for settings rows. The onDataSetChanged calls in this class are made from the
	 * network response listeners.
	 */
	public interface Interface {
		void onDataSetChanged(ListChild listChild);
		void onValueSet(ListChild listChild, boolean success, String message);
		void onNotificationSettingsReceived();
		void onMotionNotificationChange(ListChild listChild,
				boolean isSuccess, String message);
		void onScheduleDataReceived();
		void onParkTimerReceived(Pair<String, Object> response);
		void onParkReceived(Pair<String, Object> response);
	}

	/**
	 * Volume constants: 30 and 100 bound the range, and 10 is the separator step.
	 */
	private static final int DEVICE_VOLUME_RANGE_100_LL = 30;
	private static final int DEVICE_VOLUME_RANGE_100_UL = 100;
	private static final int DEVICE_VOLUME_RANGE_SEPARATOR = 10;
	private static final String TAG = "CameraSettingsActor";

	private DeviceManager mDeviceManager;
	private SecureConfig settings;

	private Interface mListener;

	private Device mDevice;
	private Context mContext;
	private String regId;
	public int responseCode = -1;
	private boolean mIsOrbit = false;
	private boolean isLocal = false;

	/**
	 * A single thread means tasks submitted here run one at a time, in the order they were
	 * submitted.
	 */
	public Executor mListenningExecutor = Executors.newSingleThreadExecutor();
	public int setStatus = -1;
	public boolean success = false;

	/**
	 * regId is cached only when both the device and its profile are present; otherwise it stays
	 * null for later commands.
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
        // The command goes through the portal token and registration id. The local IP is attached
        // only when the profile has a known device location.
        PublishCommand request = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_mcu_version", null);
        if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
            request.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        mDeviceManager.publishCommandRequest(request,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse jobStatusResponse) {
                        String serverResponse = jobStatusResponse.getData().getOutput().getResponseMessage();
                        // The response must echo the command name; otherwise it is treated as a
                        // failure for this row.
                        if (serverResponse != null && serverResponse.contains("get_mcu_version")) {
                            try {
                                Pair<String, Object> parsedResponse = CommonUtils.parsePublishResponseBody(serverResponse);
                                // Only a String payload is passed to handleMCUVersion; any other
                                // type shows the failure text.
                                if (parsedResponse != null && parsedResponse.second instanceof String) {
                                    handleMCUVersion(listChild, (String)(parsedResponse.second));

                                } else {
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
                                }
								// If parsing throws, this notification is skipped, so the row
								// keeps its previous value.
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
        PublishCommand request = new PublishCommand(settings.getString("string_PortalToken", null), regId, "set_motion_source", null);
        request.setValue("" + value);
        if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
			request.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
        mDeviceManager.publishCommandRequest(request,
                new Response.Listener<JobStatusResponse>() {
                    @Override
                    public void onResponse(JobStatusResponse jobStatusResponse) {
                        String serverResponse = jobStatusResponse.getData().getOutput().getResponseMessage();
                        if ((null != serverResponse)&&(serverResponse.indexOf("set_motion_source")!=-1)){
                            try {
                                Pair<String, Object> parsedResponse = (serverResponse==null)?null:CommonUtils.parsePublishResponseBody(serverResponse);
								// -1 stays the result when the payload is neither Integer nor
								// Float, so only an explicit 0 from the device counts as applied.
								int returnValue = -1;
                                if ((parsedResponse != null) && (parsedResponse.second instanceof Integer))
                                    returnValue = (Integer) parsedResponse.second;
                                else if (parsedResponse != null && (parsedResponse.second instanceof Float))
                                    returnValue = ((Float) (parsedResponse.second)).intValue();

								if (returnValue == 0) {
									// success is an instance field shared by all callbacks, so the
									// last setter response to arrive decides its value.
									success = true;
									// The local state and the stored per-device setting are
									// updated only on confirmed success. The key is the
									// registration id plus "-motion_source".
									listChild.motionSource = value;
									CommonUtils.setSettingValue(mContext, mDevice.getProfile().getRegistrationId() + "-motion_source", value);
								} else {
									success = false;
								}
								handleSetterResponse(listChild, success, R.string.motion_source_applied, R.string.motion_source_failed);
                            } catch (Exception e) {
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

	private void getAdaptiveQuality(final ListChild listChild){
		// This method uses its own DeviceManager instance, config and registration id instead of
		// the fields, so it does not depend on the fields being set.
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
						if ((null != serverResponse)
								&& (serverResponse
								.indexOf("get_adaptive_bitrate") != -1)) {
							try {
								Pair<String, Object> parsedResponse = (serverResponse == null) ? null
										: CommonUtils.parsePublishResponseBody(serverResponse);
								if ((parsedResponse != null)
										&& (parsedResponse.second instanceof String)) {
									// Only the exact lowercase text "on" enables adaptive mode;
									// any other string counts as off.
									boolean adaptiveMode = ((String)parsedResponse
											.second).equals("on");
									listChild.booleanValue = adaptiveMode;
									// Resolution is fetched only for cameras whose profile reports
									// isVTechCamera, matching the resolution prefix added in
									// getAdaptiveQualityStringFromValues.
									if (mDevice.getProfile().isVTechCamera())
										getResolution(listChild);
									getBitrate(listChild);
									// This string is built right after the resolution and bitrate
									// requests are issued, so it uses the intValue and
									// secondaryIntValue already held, not the answers still
									// pending.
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
	 * Builds the quality label: "adaptive" when booleanValue is set, otherwise an optional
	 * "<resolution> - " prefix followed by the bitrate label. For example, intValue 1 and
	 * secondaryIntValue 2 give resolutions[1] + " - " + bitrate[2].
	 */
	private String getAdaptiveQualityStringFromValues(ListChild listChild){
		String value = "";
		if (listChild.booleanValue) {
			value = getSafeString(R.string.adaptive);
		} else {
			if (mDevice.getProfile().isVTechCamera()) {
				// An index outside the resolutions array is caught here, so the label falls back
				// to the bitrate part alone.
				try {
					value = getSafeStringArray(R.array.resolutions)[listChild.intValue]
							+ " - ";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// If secondaryIntValue is out of range, the label keeps whatever prefix was built,
			// possibly an empty string.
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
		// No device IP is set for the bitrate request, and no isLocal flag is passed.
		SendCommand cmd = new SendCommand(settings.getString(
				"string_PortalToken", null), regId,
				"get_video_bitrate");
		mDeviceManager.sendCommandRequest(cmd,
				new Response.Listener<SendCommandDetails>() {
					@Override
					public void onResponse(SendCommandDetails sendCommandDetails) {
						// The body is read before the null check on the device response below, so
						// that check only guards the substring test that follows it.
						final String responseBody = sendCommandDetails
								.getDeviceCommandResponse().getBody().toString();

						try{
							if ((sendCommandDetails.getDeviceCommandResponse() != null)
									&& (responseBody.indexOf("get_video_bitrate") != -1)) {
								Pair<String, Object> response = CommonUtils
										.parseResponseBody(responseBody);

								String stringValue = null;
								if (response.second instanceof Integer) {
									// Integer and String payloads both become "<value>kb/s", so
									// the array labels must use exactly this suffix to be found.
									stringValue = response.second + "kb/s";

								} else if (response.second instanceof String) {
									stringValue = response.second + "kb/s";
								}

								// "-1" is a sentinel that is not expected to appear among the
								// labels, so a payload of any other type ends up at index 0
								// through the fallback below.
								if (stringValue == null)
									stringValue = "-1";

								String[] bitrateValues = getSafeStringArray(R.array.bitrate);
								int index = -1;

								// The loop has no break, so if the bitrate array holds the same
								// label twice, the last match wins.
								for (int i = 0; i < bitrateValues.length; i++) {
									if (bitrateValues[i].equals(stringValue))
										index = i;
								}

								// A reported bitrate that matches no label falls back to index 0
								// rather than leaving the old selection in place. For example, a
								// device answer of 2048 becomes "2048kb/s"; if no array entry
								// equals that exact text, the first entry is shown.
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
								// Float payloads are truncated toward zero with intValue(), so 1.9
								// becomes 1.
								if (parsedResponse.second instanceof Integer)
									handleBlinkLEDValue(listChild, (Integer)parsedResponse.second);
								else if (parsedResponse.second instanceof Float)
									handleBlinkLEDValue(listChild, ((Float)parsedResponse.second).intValue());
								else
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);
							}catch (Exception e){
							}

							// While a set request is in flight, the listener is not notified, so a
							// stale read does not overwrite the value being applied. The value
							// field may still have been updated above.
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

								if (parsedResponse != null
										&& (parsedResponse.second instanceof Integer))
									handleGenericValue(listChild,(Integer) (parsedResponse.second), true);
								else
									listChild.value = getSafeString(R.string.failed_to_retrieve_camera_data);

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

	/**
	 * The battery request sets no device IP, unlike the brightness and flip-up requests.
	 */
	private void getCameraBattery(final ListChild listChild){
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
										// intValue keeps the raw number, even when it is negative,
										// while value holds the display text.
										listChild.intValue = (Integer) response.second;
										// A negative percentage is treated as a read failure, and
										// the failure text is shown instead of the number.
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
		SendCommand sendCommand = new SendCommand(settings.getString("string_PortalToken", null), regId, "value_flipup");

		if ((mDevice.getProfile() != null) && (mDevice.getProfile().getDeviceLocation() != null))
			sendCommand.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());

		mDeviceManager.sendCommandRequest(sendCommand,
				new Response.Listener<SendCommandDetails>() {
					@Override
					public void onResponse(SendCommandDetails sendCommandDetails) {
						String responseBody = sendCommandDetails.getDeviceCommandResponse().getBody().toString();

						// The device response is dereferenced on the line above, so this null test
						// does not prevent an exception there.
						if ((sendCommandDetails.getDeviceCommandResponse() != null) && (responseBody.indexOf("value_flipup") != -1)) {
							try{
								int value = 0;
								Pair<String, Object> response = CommonUtils
										.parseResponseBody(responseBody);

								if (null != response && (response.second instanceof Float)) {
									// Unlike the other getters, a Float flip-up value is rounded,
									// so 0.6 becomes 1.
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

}
