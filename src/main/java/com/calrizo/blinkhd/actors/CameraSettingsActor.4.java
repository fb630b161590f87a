package com.calrizo.blinkhd.actors;

import android.content.Context;
import android.text.TextUtils;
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
import com.jalbebex.registration.Util;
import com.jalbebex.util.ListChild;
import com.util.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Issues settings queries to a single camera and writes each result into the given ListChild
 * before reporting it through the listener. Every reply arrives asynchronously on the request
 * callbacks.
 */
public class CameraSettingsActor extends Actor {

    private Interface mListener;

    private DeviceManager mDeviceManager;

    private String regId;

    private SecureConfig settings;

    private Device mDevice;

    private Context mContext;

    private boolean isLocal = false;

    public interface Interface {
    	void onDataSetChanged(ListChild child);
    	void onMotionNotificationChange(ListChild child, boolean isSwipedLeft, String childValue);
    	void onValueSet(ListChild child, boolean isSwipedLeft, String childValue);
        void onParkReceived(Pair<String, Object> pair);
        void onParkTimerReceived(Pair<String, Object> park_timer_pair);
        void onScheduleDataReceived();
        void onNotificationSettingsReceived();
    }

    /**
     * Fetches the video quality level and refreshes the child with a label for it; on a network
     * error the child is reported unchanged.
     */
    private void getQualityLevel(final ListChild listChild, final int viewMode) {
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
                        String decodedString = response.getData().getOutput().getResponseMessage();
                        if(decodedString != null && decodedString.startsWith("get_video_quality")){
                            // The prefix is stripped only when it is followed by a colon and a
                            // space; any other format fails to parse and falls through to the -1
                            // default.
                            decodedString = decodedString.replace("get_video_quality: ", "");
                        }

                        try {
                            listChild.intValue = Integer.parseInt(decodedString);
                        } catch (Exception ex) {
                            // Any parse failure, including a null message, maps to -1 so that the
                            // switch reports the retrieve failure.
                            listChild.intValue = -1;
                        }
                        switch (listChild.intValue) {
                            case 0:
                                listChild.value = getSafeString(R.string.sd);
                                break;
                            case 1:
                                listChild.value = getSafeString(R.string.hd);
                                break;
                            // Level 2 is labelled according to the view mode: 1 shows the enhanced
                            // HD label and 0 shows full HD.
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
                mListener.onDataSetChanged(listChild);
            }
        },
                isLocal);
    }

    /**
     * Fetches the QoS mode. A reply of 1 means auto and 0 means manual, and in manual mode the
     * actual quality level is requested next.
     */
    private void getQualityOfService(final ListChild listChild, final int viewMode) {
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
                            listChild.booleanValue = true;
                            listChild.value = getSafeString(R.string.auto);
                        } else if (getQOSZero.equals(decodedString)) {
                            listChild.booleanValue = false;
                            // Manual mode chains a second request, so the child is only refreshed
                            // once the quality level reply arrives.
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
        if (mContext != null) {
            return mContext.getResources().getStringArray(resID);
        } else {
            // Returns a one-element array holding an empty string rather than an empty array, so
            // callers that loop still run once and simply find no match.
            return new String[]{""};
        }
    }

    /**
     * Only VTech cameras are queried. The resolution is stored as an index into the resolutions
     * array, and the listener is never notified from this request.
     */
    private void getResolution(final ListChild listChild) {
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
                                                // Only the first four characters are compared
                                                // against the resolutions array, so any suffix after
                                                // them is ignored; a value shorter than four
                                                // characters throws, and resolution stays "-1".
                                                resolution = ((String) val).substring(0, 4);
                                            } catch (Exception e) {
                                            }
                                            if (resolution.equals("-1")) {
                                                index = -1;
                                            } else {
                                                String[] resolutions = getSafeStringArray(R.array.resolutions);
                                                // The loop does not stop at the first match, so if
                                                // the array held duplicates the last matching
                                                // position would win.
                                                for (int i = 0; i < resolutions.length; i++) {
                                                    if (resolutions[i].equals(resolution)) {
                                                        index = i;
                                                    }
                                                }
                                            }

                                            // Both a failed substring and a value that matches no
                                            // entry end up at index 0, because index starts at 0
                                            // and only the "-1" case sets it to -1; a missing
                                            // match is therefore indistinguishable from the first
                                            // resolution.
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
                                // Requires at least one underscore; the shown version is
                                // everything after the first one, so "abc_1.2_3" is displayed as
                                // "1.2_3".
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

    /**
     * Parses the comma-separated key=value reply into a map and passes it to the handler; every
     * failure path passes null, except an exception thrown while parsing, which skips the handler
     * entirely.
     */
    private void getSetting2Settings(final ActorMessage.GetSetting2Settings setting2) {
        try {
            // These locals shadow the fields, so this request is built from a fresh DeviceManager
            // and the application config rather than from the actor's own members.
            DeviceManager mDeviceManager = DeviceManager.getInstance(mContext);
            SecureConfig settings = HubbleApplication.AppConfig;

            // The registration id is read from the device profile here instead of the regId field
            // used by the other requests.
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
                                            decodedString = ((String) val).replace("camera_setting2: ", "");
                                            String[] values = decodedString.split(",");
                                            // String.split never returns null and always yields at
                                            // least one element, so in practice the map branch is
                                            // always taken, even for an empty payload.
                                            if (values != null && values.length != 0) {
                                                Map<String, String> dataMap = new HashMap<String, String>();
                                                for (int i = 0; i < values.length; i++) {
                                                    String data = values[i];
                                                    // Pairs that are empty, have no "=", or start or end
                                                    // with "=" are skipped, so splitData always has at
                                                    // least two parts; for "a=b=c" only "a" and "b" are
                                                    // kept.
                                                    if (!TextUtils.isEmpty(data) && data.contains("=") && !data.startsWith("=") && !data.endsWith("=")) {
                                                        String[] splitData = data.split("=");
                                                        // A key that appears twice keeps the last value
                                                        // seen, since a HashMap put replaces the earlier
                                                        // entry.
                                                        dataMap.put(splitData[0].trim(), splitData[1].trim());
                                                    }
                                                }
                                                // Receives an empty map when no pair was well
                                                // formed, but null in every other failure branch
                                                // below, so the handler has to cope with both.
                                                handleSetting2Values(setting2, dataMap);
                                            } else {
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
                    handleSetting2Values(setting2, null);
                }
            }, isLocal);
        } catch (Exception ex) {
            // Do Nothing
        }
    }

    /**
     * Uses the send-command path instead of publish, so no device IP is set and no local flag is
     * passed; the listener is notified only on success or on an error that carries a network
     * response.
     */
    private void getSlaveFirmware(final ListChild slave_firmware) {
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
                        // Errors without a network response, such as a timeout with no reply,
                        // leave the child without any notification.
                        mListener.onDataSetChanged(slave_firmware);
                    }
                }
            }
        });

    }

    /**
     * Queries the status LED; the parser must yield an Integer or the child is marked as failed.
     */
    private void getStatusLED(final ListChild listChild) {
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
                                Pair<String, Object> mLedpair = CommonUtils
                                        .parseResponseBody(decodedString);
                                if (mLedpair != null
                                        && mLedpair.second instanceof Integer) {
                                    int intData = ((Integer) mLedpair.second)
                                            .intValue();
                                    // is led on?
                                    boolean result = intData == 1 ? true : false;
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

    private void getTimeZone(final ListChild timezone) {

        // An unavailable camera is not queried at all and is marked as failed immediately.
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
                                    // Dots are turned into semicolons before parsing and the
                                    // semicolons back into colons afterwards, so the parser never
                                    // sees the raw separator; for example a reply offset of
                                    // "+05.30" ends up shown as "GMT+05:30".
                                    if (decodedString.contains(".")) {
                                        decodedString = decodedString.replace(".", ";");
                                    }
                                    Pair<String, Object> camPair = CommonUtils
                                            .parsePublishResponseBody(decodedString);
                                    if (camPair != null) {
                                        // The cast assumes the parser returns a String here; any
                                        // other type throws and is caught below, which reports the
                                        // retrieve failure.
                                        String time = (String) camPair.second;
                                        time = time.replace(";", ":");
                                        // A zone string of eight characters or more leaves the
                                        // value unchanged, and the listener is still notified with
                                        // the previous value.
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

        // This runs right after the request is queued, before any response can arrive, so the
        // listener is notified here with whatever value the child already had; the response
        // callback notifies again later.
        if(TextUtils.isEmpty(timezone.value)){
            timezone.value =  getSafeString(R.string.failed_to_retrieve_camera_data);
        }
        if (mListener != null) {
            mListener.onDataSetChanged(timezone);
        }
    }

    /**
     * The duration can come back as either an Integer or a Float, and the Float is truncated
     * toward zero, so 29.9 becomes 29. A network error here never notifies the listener.
     */
    private void getVideoRecordingDuration(final ListChild listChild){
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

    private String getSafeString(int stringId) {
        if (mContext != null) {
            return mContext.getString(stringId);
        } else {
            // Lets the response callbacks run after the context is gone without throwing; the list
            // child then just shows an empty value.
            return "";
        }
    }
}
