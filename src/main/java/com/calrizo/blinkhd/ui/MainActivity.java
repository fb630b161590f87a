package com.calrizo.blinkhd.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obbetia.carecam.R;
import com.zenvivio.libm2m.common.CameraInfo;
import com.zenvivio.libm2m.manager.DeviceApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The home screen that log-in and sign-up open.
 */
public class MainActivity extends AppCompatActivity {

    /** P2P connection handle of each camera, by the camera's sid. */
    public static Map<String, DeviceApi> mHostMap = new HashMap<>();
    /** Last P2P state reported for each camera, by the camera's sid. */
    public static Map<String, CameraInfo> cameraInfoMap = new HashMap<>();
    /** Whether each camera (by sid) is reached through the P2P relay. */
    public static Map<String, Boolean> neoMap = new HashMap<>();

    private boolean mIsOfflineMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mIsOfflineMode = !isNetworkConnected();
    }

    /**
     * True when the home screen was opened without a network connection, so the screens it hosts
     * show only what is kept on the phone.
     */
    public boolean isOfflineMode() {
        return mIsOfflineMode;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
