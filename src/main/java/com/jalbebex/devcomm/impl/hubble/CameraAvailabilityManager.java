package com.jalbebex.devcomm.impl.hubble;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.jalbebex.devcomm.Device;

/**
 * Decides whether a camera can be reached on the phone's own Wi-Fi network (LAN commands) or has
 * to be reached through the cloud.
 */
public class CameraAvailabilityManager {

    /**
     * Created on first use. getInstance is synchronized, so all threads share the one instance.
     */
    private static CameraAvailabilityManager sInstance;

    public static synchronized CameraAvailabilityManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraAvailabilityManager();
        }
        return sInstance;
    }

    /**
     * True when the phone is on Wi-Fi and the camera's last known local IP is in the same /24
     * subnet as the phone's Wi-Fi address.
     */
    public boolean isCameraInSameNetwork(Context context, Device device) {
        if (context == null || device == null || device.getProfile() == null
                || device.getProfile().getDeviceLocation() == null) {
            return false;
        }
        String cameraIp = device.getProfile().getDeviceLocation().getLocalIp();
        if (TextUtils.isEmpty(cameraIp)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // An address of 0 means the phone has no IPv4 address on Wi-Fi yet, for example because it
        // is not connected.
        if (info == null || info.getIpAddress() == 0) {
            return false;
        }
        int ip = info.getIpAddress();
        // WifiInfo keeps the address little-endian: the first octet is the lowest byte.
        String phonePrefix = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + ".";
        return cameraIp.startsWith(phonePrefix);
    }
}
