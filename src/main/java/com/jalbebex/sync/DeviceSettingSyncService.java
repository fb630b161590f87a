/*
 * Refreshes the cached settings of cameras by asking each one for its current values. With a
 * DEVICE_REGISTRATION_ID extra it handles only that device; otherwise it handles every device in
 * DeviceSingleton, one after another on the IntentService worker thread. Each reply is a
 * comma-separated list of key=value entries, which parseDeviceSettings writes into the device
 * profile's settings. Devices that support stand-by are also queried through the cloud API. Once a
 * device is processed, its last sync time is stamped, its settings are saved and a
 * broadcast_camera_list broadcast carries its registration id.
 */
package com.jalbebex.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import base.hubble.meapi.device.SendCommandResponse;

import com.jalbebex.HubbleApplication;
import com.jalbebex.command.CameraCommandUtils;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.calrizo.blinkhd.ui.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class DeviceSettingSyncService extends IntentService {

    private static final String TAG = DeviceSettingSyncService.class.getSimpleName();
    /**
     * Intent extra holding the registration id of the single device to sync.
     */
    public static final String DEVICE_REGISTRATION_ID = "device_registration_id";

    public DeviceSettingSyncService() {
        super(DeviceSettingSyncService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            String regId = intent.getStringExtra(DEVICE_REGISTRATION_ID);
            List<Device> devices;
            if(regId == null) {
                devices = DeviceSingleton.getInstance().getDevices();
            } else {
                devices = new ArrayList<>();
                // getDeviceByRegId may return null; the list then holds one null entry, which the
                // loop skips.
                devices.add(DeviceSingleton.getInstance().getDeviceByRegId(regId));
            }
            if(devices == null || devices.size() <= 0) {
                return;
            }
            for(int index=0; index<devices.size(); index++) {
                Device device = devices.get(index);
                // Unavailable devices are left untouched: no query, no sync time, no broadcast.
                if(device == null || !device.getProfile().isAvailable()) {
                    continue;
                }
                String result = CameraCommandUtils.sendCommandGetStringValue(device, "camera_parameter_setting", null, null);
                // A null or "-1" reply to the first query skips the device completely, including
                // the second query, the save and the broadcast.
                if (result == null || result.trim().equalsIgnoreCase("-1")) {
                    continue;
                }
                try {
                    // Example: "ws=-45,bs=80" splits into "ws=-45" and "bs=80", each applied in
                    // turn; a later entry with the same key overwrites an earlier one.
                    String[] settings = result.split(",");
                    for (int cIndex = 0; cIndex < settings.length; cIndex++) {
                        String configChangedString = settings[cIndex];
                        parseDeviceSettings(configChangedString, device);
                    }
                } catch (PatternSyntaxException e) {
                    Log.getStackTraceString(e);
                }

                // Unlike the first query, a failed second query only skips its own entries, and
                // processing continues.
                String result2 = CameraCommandUtils.sendCommandGetStringValue(device, "camera_setting2", null, null);
                if (result2 != null && !result2.trim().equalsIgnoreCase("-1")) {
                    try {
                        String[] settings = result2.split(",");
                        for (int cIndex = 0; cIndex < settings.length; cIndex++) {
                            String configChangedString = settings[cIndex];
                            parseDeviceSettings(configChangedString, device);
                        }
                    } catch (PatternSyntaxException e) {
                        Log.getStackTraceString(e);
                    }
                }

                // Devices that support stand-by get a third set of values through the cloud
                // command general_setting, sent with the app's API key.
                if (device.getProfile().isStandBySupported()) {
                    try {
                        SendCommandResponse response1 = base.hubble.meapi.Device
                                .sendCommand(Global.getApiKey(HubbleApplication.AppContext),
                                        device.getProfile().getRegistrationId(), "general_setting");
                        // Only a response with status 200 and a body starting with
                        // "general_setting" is used.
                        if (response1 != null && response1.getStatus() == 200) {
                            String body = response1.getSendCommandResponseData().getDevice_response().getBody();
                            if (body != null && body.trim().startsWith("general_setting")) {
                                // Example: the body "general_setting: ws=3,bs=80" splits on ':'
                                // into "general_setting" and " ws=3,bs=80"; only the second piece
                                // is parsed, so anything after a further ':' is dropped.
                                String[] firmwareVersion = body.split(":");
                                if (firmwareVersion.length >= 2) {
                                    result2 = firmwareVersion[1];
                                    if (result2 != null && !result2.trim().equalsIgnoreCase("-1")) {
                                        try {
                                            String[] settings = result2.split(",");
                                            for (int cIndex = 0; cIndex < settings.length; cIndex++) {
                                                String configChangedString = settings[cIndex];
                                                parseDeviceSettings(configChangedString, device);
                                            }
                                        } catch (PatternSyntaxException e) {
                                            Log.getStackTraceString(e);
                                        }
                                    }
                                }
                            }
                        }
                    }catch (IOException io){
                        Log.getStackTraceString(io);
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                }
                // Reached whenever the first query succeeded, even if the second or cloud query
                // failed, so the sync time does not show that every source answered.
                device.getProfile().getDeviceSettings().setLastSyncTime(System.currentTimeMillis());
                device.getProfile().saveDeviceSettings();
                Intent sendIntent = new Intent("broadcast_camera_list");
                sendIntent.putExtra("regId", device.getProfile().getRegistrationId());
                sendBroadcast(sendIntent);
            }

        }
    }

    /**
     * Applies one key=value entry to the device's settings as a string. Example: " nv=1 " is
     * trimmed to "nv=1", giving setNightVision("1"). Entries without '=' are ignored, as are
     * entries with an empty value (since "ws=" splits to one piece) and unknown keys. With an
     * extra '=', as in "fs=10=2", only "10" is used. Spaces around '=' stay in the key, so the key
     * does not match.
     */
    private void parseDeviceSettings(String setting, Device device) {
        if(setting == null || device == null) {
            return;
        }
        String[] settings2 = setting.trim().split("=");
        if (settings2 != null && settings2.length >= 2) {
            String changedValue = settings2[1];
            String tag = settings2[0];
            switch (tag) {
                case "ws":
                    device.getProfile().getDeviceSettings().setWifiSigStrength(changedValue);
                    break;
                case "bs":
                    device.getProfile().getDeviceSettings().setBatteryStatus(changedValue);
                    break;
                case "mvr":
                    device.getProfile().getDeviceSettings().setMotionRecording(changedValue);
                    break;
                case "ms":
                    device.getProfile().getDeviceSettings().setMotionStatus(changedValue);
                    break;
                case "me":
                    device.getProfile().getDeviceSettings().setMotionSensitivity(changedValue);
                    break;
                case "nv":
                    device.getProfile().getDeviceSettings().setNightVision(changedValue);
                    break;
                case "br":
                    device.getProfile().getDeviceSettings().setBrightness(changedValue);
                    break;
                case "vs":
                    device.getProfile().getDeviceSettings().setSoundStatus(changedValue);
                    break;
                case "vl":
                    device.getProfile().getDeviceSettings().setVolume(changedValue);
                    break;
                case "ls":
                    device.getProfile().getDeviceSettings().setLowTempStatus(changedValue);
                    break;
                case "lt":
                    device.getProfile().getDeviceSettings().setLowTempThreshold(changedValue);
                    break;
                case "hs":
                    device.getProfile().getDeviceSettings().setHighTempStatus(changedValue);
                    break;
                case "ht":
                    device.getProfile().getDeviceSettings().setHighTempThreshold(changedValue);
                    break;
                case "cm":
                    device.getProfile().getDeviceSettings().setCeilingMount(changedValue);
                    break;
                case "vt":
                    device.getProfile().getDeviceSettings().setSoundSensitivity(changedValue);
                    break;
                case "bv":
                    device.getProfile().getDeviceSettings().setBatteryValue(changedValue);
                    break;
                case "fs":
                    device.getProfile().getDeviceSettings().setFreeStorageSpace(changedValue);
                    break;
                case "cs":
                    device.getProfile().getDeviceSettings().setSnapStatus(changedValue);
                    break;
                case "rd":
                    device.getProfile().getDeviceSettings().setMotionRecordingDuration(changedValue);
                    break;
            }
       }

    }
}
