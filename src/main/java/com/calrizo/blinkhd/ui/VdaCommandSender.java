/*
 * Sends a start_vda command to the selected camera through the device manager and turns the
 * camera's numeric reply into either a warning dialog or an applied motion-detection change. The
 * constructor captures the chosen option position, the previously applied position and a progress
 * dialog. run builds the command from position, submits it, then dismisses that dialog. The
 * success listener parses the reply body and maps result codes to messages; only for an accepted
 * code does it update the activity's motion-detection state on the UI thread. The error listener
 * restores the motion switch.
 */
package com.calrizo.blinkhd.ui;

import android.app.ProgressDialog;
import android.util.Pair;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.SendCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.calrizo.blinkhd.util.NotificationSettingUtils;
import com.util.CommonUtils;

import java.util.Arrays;

class VdaCommandSender implements Runnable {
    private final CameraSettingsActivity activity;
    /**
     * position is the newly chosen detection option and prevPosition is the one in effect before
     * it; every warning path passes prevPosition back to the activity, and the -3 path passes
     * both.
     */
    private final int position;
    private final int prevPosition;
    private final ProgressDialog tempDialog;

    public VdaCommandSender(CameraSettingsActivity activity, int position, int prevPosition, ProgressDialog tempDialog) {
        this.activity = activity;
        this.position = position;
        this.prevPosition = prevPosition;
        this.tempDialog = tempDialog;
    }

    @Override
    public void run() {
        String localCmd;
        // Only position 2 selects value bsc; every other position, including 0 or 1, sends bsd.
        if( position == 2){
            // this is sleep detection.
            localCmd = "start_vda&value=bsc";
        }else {
            // this is expression detection
            localCmd = "start_vda&value=bsd";
        }
        DeviceManager deviceManagerHelper = DeviceManager.getInstance(activity.mContext);
        // The command carries the portal token from app config (null if unset), the device
        // registration id and the VDA command string.
        deviceManagerHelper.sendCommandRequest(new SendCommand(HubbleApplication.AppConfig.getString(
                        "string_PortalToken",
                        null), activity.mDevice.getProfile().getRegistrationId(),
                        localCmd),
                new Response.Listener<SendCommandDetails>() {
                    @Override
                    public void onResponse(
                            SendCommandDetails sendremoterespons) {
                        String body = sendremoterespons
                                .getDeviceCommandResponse().getBody()
                                .toString();
                        new StringBuilder()
                                .append("SERVER RESP : ")
                                .append(body);
                        try {
                            // Parse server message
                            Pair<String, Object> cmdNMessagePair = CommonUtils.parseResponseBody(body);
                            if (cmdNMessagePair != null && cmdNMessagePair.second != null
                                    && (cmdNMessagePair.second instanceof Float)) {
                                // The Float is truncated to an int, so a reply of 2.0 becomes 2
                                // and selects the downloading message, and 2.7 would also become
                                // 2.
                                Integer vdacResult = ((Float) cmdNMessagePair.second).intValue();
                                new StringBuilder().append("Check VDA cmd: ").append(cmdNMessagePair.first)
                                        .append(", result: ").append(vdacResult);
                                // Code -1 counts as a format error only when the reported command
                                // is start_vda. A -1 for any other command name matches none of
                                // the branches and, like 0, reaches the final else and applies the
                                // change.
                                if (vdacResult == -1 && "start_vda".equalsIgnoreCase(cmdNMessagePair.first)) {
                                    activity.showWarningDialog(prevPosition, R.string.wrong_command_format);
                                } else if (vdacResult == -2) {
                                    activity.showWarningDialog(prevPosition, R.string.could_not_get_license_file_from_server);
                                } else if (vdacResult == -3) {
                                    activity.showWarningDialogAboutBTA(position, prevPosition, activity.mDevice);
                                } else if (vdacResult == -4) {
                                    activity.showWarningDialog(prevPosition, R.string.internal_memory_error_please_restart_the_camera_and_retry);
                                } else if (vdacResult == 1) {
                                    activity.showWarningDialog(prevPosition, R.string.your_license_registration_is_not_correctly_set);
                                } else if (vdacResult == 2) {
                                    // Codes 2 and 3 show the same message, picked by position:
                                    // sleep analytics for position 2, expression detection
                                    // otherwise.
                                    if( position == 2){
                                        activity.showWarningDialog(prevPosition, R.string.camera_is_downloading_the_sleep_analytics_license_file);
                                    }else {
                                        activity.showWarningDialog(prevPosition, R.string.camera_is_downloading_the_expression_detection_file);
                                    }
                                } else if (vdacResult == 3) {
                                    if( position == 2){
                                        activity.showWarningDialog(prevPosition, R.string.camera_is_downloading_the_sleep_analytics_license_file);
                                    }else {
                                        activity.showWarningDialog(prevPosition, R.string.camera_is_downloading_the_expression_detection_file);
                                    }
                                } else {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // setOldCopy is called before booleanValue is
                                            // overwritten with the switch state, so it runs while
                                            // the previous value is still stored.
                                            activity.motionDetection.setOldCopy();
                                            activity.motionDetection.booleanValue = activity.motionSwitch
                                                    .isChecked();

                                            Device portableDevice = activity.mDevice;
                                            // Models and firmware that support multiple motion
                                            // types get the VDA position applied together with the
                                            // stored intValue and prevPosition; all others fall
                                            // back to the plain on/off switch handler.
                                            if (NotificationSettingUtils.supportMultiMotionTypes(
                                                    portableDevice.getProfile().getModelId(), portableDevice.getProfile().getFirmwareVersion())) {
                                                new StringBuilder().append("set motion detection vda from ")
                                                        .append(prevPosition).append(" to ").append(position);
                                                activity.setMotionDetectionVda(position,
                                                        activity.motionDetection.intValue, prevPosition);
                                            } else {
                                                activity.handleMotionDetectionSwitch(activity.motionSwitch.isChecked(), false);
                                            }
                                        }
                                    });

                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError volleyerror) {
                        // Whatever the error, including a null one or one without a network
                        // response, the switch is reset and the failure toast is shown.
                        if(volleyerror != null){
                            if(volleyerror.networkResponse != null){
                                volleyerror.networkResponse.toString();
                                Arrays.toString(volleyerror.networkResponse.data);
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restore the switch to the last applied state and tell the user.
                                activity.motionSwitch.setChecked(activity.motionDetection.booleanValue);
                                Toast.makeText(activity, R.string.motion_detection_change_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        // The progress dialog is dismissed right after sendCommandRequest returns rather than from
        // either listener, and a failing dismiss is ignored.
        try {
            tempDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
