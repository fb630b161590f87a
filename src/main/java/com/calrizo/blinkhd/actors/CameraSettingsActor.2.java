package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.util.Pair;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.SecureConfig;
import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.Device;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.util.ListChild;
import com.calrizo.blinkhd.util.NotificationSettingUtils;
import com.util.CommonUtils;

import java.util.Arrays;

public class CameraSettingsActor extends Actor {
	private DeviceManager mDeviceManager;
	private Context mContext;
	private String regId;
	private Device mDevice;
	private Interface mListener;
	private SecureConfig settings;
	private boolean isLocal = false;

    private void getContrast(final ListChild listChild) {
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_contrast");
        if(mDevice.getProfile() != null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                // The body is read before the null check on the next branch, so a null device
                // command response throws here, not in the else branch, and no listener update is
                // made.
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                // The reply must echo the command name; any other body is reported as a retrieval
                // failure rather than parsed.
                if (response.getDeviceCommandResponse() != null && responsestring.contains("get_contrast")) {
                    try {
                        Pair pair = CommonUtils.parseResponseBody(responsestring);
                        // Only an Integer second value is accepted here; a Float from the parser
                        // falls through to the failure text.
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
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_flicker");
        // Unlike the contrast and night vision queries, no local device IP is set and the call
        // omits isLocal.
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                if (response.getDeviceCommandResponse() != null && responsestring.contains("get_flicker")) {
                    try {
                        Pair pair = CommonUtils.parseResponseBody(responsestring);
                        if (pair != null && pair.second instanceof Integer) {
                            // Any value other than 60 is shown as the fifty hertz option,
                            // including 0 and unexpected numbers.
                            listChild.intValue = (int) (Integer) pair.second;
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
        PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_ldc_status", null);
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                // Unlike the send-command handlers, the publish response message is null-checked
                // before contains, but getData and getOutput are not.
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
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures here only inspect the error; the child is not given failure text and
                // the listener is not notified.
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
        PublishCommand command = new PublishCommand(settings.getString("string_PortalToken", null), regId, "get_motion_source", null);
        if(mDevice.getProfile()!=null && mDevice.getProfile().getDeviceLocation()!=null){
			command.setDeviceIP(mDevice.getProfile().getDeviceLocation().getLocalIp());
		}
        mDeviceManager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                String responsestring = response.getData().getOutput().getResponseMessage();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                if (responsestring != null && responsestring.contains("get_motion_source")) {
                    try {
                        Pair pair = CommonUtils.parsePublishResponseBody(responsestring);
                        if (pair != null && pair.second instanceof Integer) {
                            motionDetection.motionSource = (Integer) pair.second;
                        } else if (pair != null && (pair.second instanceof Float)) {
                            motionDetection.motionSource = ((Float) pair.second).intValue();
                        } else {
                            // A missing or non-numeric value is stored as -1, and that -1 is also
                            // persisted under the device key.
                            motionDetection.motionSource = -1;
                        }
                        // The stored key is the registration id plus "-motion_source", read from
                        // the device profile, which is assumed non-null here even though the IP
                        // step above checks it.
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
                        // Only a String value updates state; any other parsed type leaves settings
                        // untouched and sends no notification.
                        if (pair != null && (pair.second instanceof String)) {
                            String responseText = (String) pair.second;
                            new StringBuilder().append("Get motion detection type res: ").append(responseText).toString();
							String responseTrimmed = responseText.trim();
                            int value = NotificationSettingUtils.getMotionDetectionTypeIndex(responseTrimmed);
                            motionDetection.modeVda = NotificationSettingUtils.getMotionDetectionType(value);
                            // Detection counts as on only for the MD, BSC or BSD modes, compared
                            // without regard to case.
                            motionDetection.booleanValue = ( "MD".equalsIgnoreCase(motionDetection.modeVda)) ||
															"BSC".equalsIgnoreCase(motionDetection.modeVda) ||
															"BSD".equalsIgnoreCase(motionDetection.modeVda);
                            // The numeric index, not the mode text, is persisted, together with
                            // the derived on/off flag under a separate key.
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
        SendCommand command = new SendCommand(settings.getString("string_PortalToken", null), regId, "get_night_light_status");
        mDeviceManager.sendCommandRequest(command, new Response.Listener<SendCommandDetails>() {
            @Override
            public void onResponse(SendCommandDetails response) {
                String responsestring = response.getDeviceCommandResponse().getBody().toString();
                new StringBuilder().append("SERVER RESP : ").append(responsestring).toString();
                // Here the failure path returns early; the same read-before-null-check ordering
                // applies as in the other send-command handlers.
                if (response.getDeviceCommandResponse() == null || !responsestring.contains("get_night_light_status")) {
                    listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                    CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
                    return;
                }
                try {
                    Pair pair = CommonUtils.parseResponseBody(responsestring);
                    // The night light reply is expected as a Float and is truncated to int, for
                    // example 2.7 becomes 2.
                    if (pair != null && pair.second instanceof Float) {
                        int night_light_val = (int) ((Float) pair.second).floatValue();
                        listChild.intValue = night_light_val;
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
                // On network failure the numeric value is reset to 0 as well as showing failure
                // text.
                listChild.intValue = 0;
                listChild.value = CameraSettingsActor.this.getSafeString(R.string.failed_to_retrieve_camera_data);
                CameraSettingsActor.this.mListener.onDataSetChanged(listChild);
            }

        });
    }

    private void getNightVision(final ListChild listChild) {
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

    /**
     * The command name is chosen once and reused both for sending and for checking the echoed
     * reply.
     */
    private void getNightVisionHubble(ActorMessage.GetNightVision message) {
        final ListChild listChild = message.listChild;
        final String command;
        // useCommandIR selects get_ir_mode; otherwise get_night_vision is queried.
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

	/**
	 * Maps a mode index to its label from the night_vision_modes array; valid indices are 0 to
	 * length minus one.
	 */
	private String getNightVisionStringFromIntValue(int value) {
		String[] options = getSafeStringArray(R.array.night_vision_modes);
		// Out-of-range indices return failure text and are not persisted.
		if(value>=options.length || value <0){
			return getSafeString(R.string.failed_to_retrieve_camera_data);
		} else {
			// Only valid indices are persisted, under the registration id plus "-nv".
			CommonUtils.setSettingValue(mContext,mDevice.getProfile().getRegistrationId() + "-nv", value);
			return options[value];
		}
	}
}
