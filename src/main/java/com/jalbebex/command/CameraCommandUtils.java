package com.jalbebex.command;

import android.util.Pair;

import com.jalbebex.devcomm.Device;

/**
 * Blocking camera commands for background work (not on the main thread).
 */
public class CameraCommandUtils {

    /**
     * Sends a command to the camera (locally or through the cloud, as the device's communicator
     * decides) and returns the value of its reply as text, or "-1" when the camera gave none.
     */
    public static String sendCommandGetStringValue(Device device, String command, String value, String setup) {
        // This blocks until the camera answers. "-1" stands for no reply and for a reply without a
        // value, so it cannot be told apart from a real value of -1.
        Pair<String, Object> reply = device.sendCommandGetValue(command, value, setup);
        if (reply == null || reply.second == null) {
            return "-1";
        }
        return String.valueOf(reply.second);
    }
}
