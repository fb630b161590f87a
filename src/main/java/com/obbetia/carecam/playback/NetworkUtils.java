/*
 * Checks connectivity conditions: whether a Wi-Fi network name belongs to a camera, and whether
 * the device has any connected network.
 */
package com.obbetia.carecam.playback;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import base.hubble.PublicDefineGlob;

/**
 * This class is responsible for checking the network condition
 */
public class NetworkUtils {
    public static boolean isCameraSsid(String SSID) {
        // A null or empty name returns false; otherwise the name matches when it starts with any
        // prefix in CAMERA_SSID_LIST.
        if(!TextUtils.isEmpty(SSID)){
            for(String ssid : PublicDefineGlob.CAMERA_SSID_LIST){
                if(SSID.startsWith(ssid)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            // Returns true as soon as any network reports CONNECTED; a missing service or a null
            // list gives false.
            for (NetworkInfo anInfo : info)
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
        }
        return false;
    }
}
