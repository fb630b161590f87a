/*
 * Decides how the camera settings screen treats a device. When the camera is reachable on the same
 * local network, the activity loads its settings straight away; otherwise the cloud device-status
 * service is asked for the device's state. The status string in the reply then selects one of
 * three outcomes: loading settings, waking a standby camera, or disabling the settings rows for an
 * offline one. run does the network check on whatever thread executes it and routes view changes
 * through the activity's runOnUiThread. It reads and writes the activity's actor, dialog and
 * settings views directly, so the activity must have those set up before this runs.
 */
package com.calrizo.blinkhd.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.impl.hubble.CameraAvailabilityManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.StatusDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.helpers.AsyncPackage;

/**
 * Runnable for checking camera availability
 */
class CameraAvailabilityChecker implements Runnable {
    /**
     * The {@link CameraSettingsActivity} containing this field
     */
    private final CameraSettingsActivity activity;
    /**
     * The stored device
     */
    private final Device selectedDevice;

    /**
     * Construct a new {@link CameraAvailabilityChecker}
     * @param activity the activity containing this field
     * @param selectedDevice the camera device
     */
    public CameraAvailabilityChecker(CameraSettingsActivity activity, Device selectedDevice) {
        // Every nested callback below uses both references, so they are captured once here and
        // never reassigned.
        this.activity = activity;
        this.selectedDevice = selectedDevice;
    }

    @Override
    public void run() {
        // the camera settings menu should be enabled only if the camera is online
        if (CameraAvailabilityManager.getInstance().isCameraInSameNetwork(activity.mContext, selectedDevice)) {
            // The local path marks the actor as local before loading settings; with no actor, only
            // the settings call runs.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (activity.actor != null) {
                        activity.actor.setDeviceLocal(true);
                    }
                    activity.getSetOnlineOrbitSettings(selectedDevice);
                }
            });
        } else {
            // The status request pairs the portal token stored in app config (null if the key is
            // absent) with the device's registration id.
            DeviceStatus deviceStatus = new DeviceStatus(HubbleApplication.AppConfig.getString(
                    "string_PortalToken", null), selectedDevice.getProfile()
                    .getRegistrationId());
            DeviceManagerService deviceManagerHelper = DeviceManagerService.getInstance(activity.getApplicationContext());
            // Only this success listener can load settings; the error listener below only closes
            // the dialog and may show a toast.
            deviceManagerHelper.getDeviceStatus(deviceStatus, new Response.Listener<StatusDetails>() {
                @Override
                public void onResponse(StatusDetails response) {
                    if (null != response) {
                        StatusDetails.StatusResponse[] statusResponse = response.getDeviceStatusResponse();
                        StatusDetails.StatusResponse statusResponse2 = null;
                        // Only the first entry of the status array is used. A null response, a
                        // null or empty array, or a null status leaves the screen as it was, with
                        // no dialog dismissed and no message shown.
                        if (null != statusResponse && statusResponse.length > 0) {
                            statusResponse2 = statusResponse[0];
                        }
                        if (null != statusResponse2) {
                            final String status = statusResponse2.getDeviceStatusResponse().getDeviceStatus();
                            if (null != status) {
                                // The same-network check is repeated through AsyncPackage rather
                                // than on the UI thread; its setDeviceLocal result and the UI task
                                // queued next are not ordered against each other.
                                AsyncPackage.doInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity.actor != null) {
                                            activity.actor.setDeviceLocal(CameraAvailabilityManager.getInstance()
                                                    .isCameraInSameNetwork(HubbleApplication.AppContext, selectedDevice));
                                        }
                                    }
                                });

                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Status matching ignores case, so "Online" or "ONLINE"
                                        // loads settings just like "online"; any string other than
                                        // the three handled ones changes nothing.
                                        if(status.compareToIgnoreCase("online") == 0){
                                            activity.getSetOnlineOrbitSettings(selectedDevice);
                                        }else if(status.compareToIgnoreCase("standby") == 0){
                                            // Standby marks the profile unavailable with device
                                            // status 3 before asking the activity to wake the
                                            // camera, then clears the actor's local flag.
                                            selectedDevice.getProfile().setAvailable(false);
                                            selectedDevice.getProfile().setDeviceStatus((short)3);
                                            activity.wakeUpRemoteDevice();
                                            if (activity.actor != null) {
                                                activity.actor.setDeviceLocal(false);
                                            }
                                        }else if(status.compareToIgnoreCase("offline") == 0){
                                            selectedDevice.getProfile().setAvailable(false);
                                            // Offline stores device status 0, closes the wait
                                            // dialog, and greys out and disables both settings
                                            // rows, their labels and icons.
                                            selectedDevice.getProfile().setDeviceStatus((short)0);
                                            activity.dismissDialog();
                                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.camera_offline),
                                                    Toast.LENGTH_SHORT).show();
                                            activity.llCameraSettings.setEnabled(false);
                                            activity.llGeneralSettings.setEnabled(false);
                                            activity.txtCemeraSettings.setEnabled(false);
                                            activity.txtGeneralSettings.setEnabled(false);
                                            activity.imgCameraSettings.setEnabled(false);
                                            activity.imgGeneralSettings.setEnabled(false);
                                            activity.txtCemeraSettings.setTextColor(activity.getResources().getColor(R.color.text_gray));
                                            activity.txtGeneralSettings.setTextColor(activity.getResources().getColor(R.color.text_gray));
                                            if (activity.actor != null) {
                                                activity.actor.setDeviceLocal(false);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // The progress dialog is dismissed on error, as it is for an online, standby
                    // or offline status.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // hide progress dialog
                            activity.dismissDialog();
                            // A toast appears only when the error carries a network response. A
                            // null error, or one without a response, ends with just the dialog
                            // dismissed. The message is fixed and does not include the response
                            // body.
                            if(error != null){
                                if(error.networkResponse != null){
                                    error.networkResponse.toString();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("Error Message :- ").append( new String(error.networkResponse.data));
                                    Toast.makeText(activity.getApplicationContext(),"Unable to reach camera, check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
