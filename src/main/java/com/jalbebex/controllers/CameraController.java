/*
 * Static helpers for camera lists: a comparator that orders devices by profile name, and a
 * pass-through that asks the main activity to show one device's camera screen.
 */
package com.jalbebex.controllers;

import com.jalbebex.devcomm.Device;
import com.calrizo.blinkhd.ui.MainActivity;

import java.util.Comparator;

public class CameraController {

    private final static String TAG = "CameraController";

    public static Comparator<Device> buildCamOrderComparator() {
        return new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                // Names compare case-sensitively by character code, so "Zeta" sorts before
                // "alpha".
                return lhs.getProfile().getName().compareTo(rhs.getProfile().getName());
            }
        };
    }

    public static void switchToCameraFragment(MainActivity mainActivity, Device device) {
        mainActivity.switchToCameraFragment(device);
    }
}
