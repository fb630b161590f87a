package com.jalbebex.util;

import android.text.TextUtils;
import android.util.Pair;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.devcomm.Device;

/**
 * Camera features that depend on how the camera is reached: blocking commands for the
 * troubleshooting checks, and whether the camera streams through the ZenviVio P2P tunnel.
 */
public class CameraFeatureUtils {

    /** Sends a command to the camera and returns the parsed reply (command, value), or null. */
    public static Pair<String, Object> sendRemoteCommand(Device device, String command, String value) {
        // A null device gives null, the same as no answer.
        if (device == null) {
            return null;
        }
        // The call waits for the camera's reply, so it runs on the caller's thread and must be
        // kept off the main thread.
        return device.sendCommandGetValue(command, value, null);
    }

    /** Sends a command to an Orbit camera the way sendRemoteCommand does, with the same reply. */
    public static Pair<String, Object> sendOrbitCommand(Device device, String command, String value) {
        return sendRemoteCommand(device, command, value);
    }

    /**
     * Sends a "neo-*" troubleshooting command; the camera answers with a JSON text, returned as
     * it is, or null when there is no answer.
     */
    public static String sendTroubleshootingCommand(Device device, String command, String value) {
        Pair<String, Object> reply = sendRemoteCommand(device, command, value);
        // A missing reply and a reply without a value both give null, so callers cannot tell them
        // apart.
        if (reply == null || reply.second == null) {
            return null;
        }
        return String.valueOf(reply.second);
    }

    /** True when the camera has ZenviVio credentials, so its video goes through that tunnel. */
    public static boolean useZenviVioStreaming(Device device) {
        // Every step is null-checked. An empty sid counts as having no ZenviVio credentials.
        return device != null && device.getProfile() != null
                && device.getProfile().getDeviceZenviVio() != null
                && !TextUtils.isEmpty(device.getProfile().getDeviceZenviVio().getSid());
    }

    /** True when no tunnel to the camera with this sid is open yet. */
    public static boolean isNewConnectionRequired(String sid) {
        // This only looks the sid up in MainActivity.mHostMap. It opens nothing.
        return !MainActivity.mHostMap.containsKey(sid);
    }
}
