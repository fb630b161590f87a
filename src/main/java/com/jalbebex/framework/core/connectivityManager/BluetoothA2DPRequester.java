/*
 * Turns the asynchronous A2DP profile-proxy request into a callback. request asks the adapter for
 * the proxy with this object as listener, and onServiceConnected passes the proxy, cast to
 * BluetoothA2dp, to the Callback given at construction.
 */
package com.jalbebex.framework.core.connectivityManager;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BluetoothA2DPRequester implements BluetoothProfile.ServiceListener {

    private Callback mCallback;

    public BluetoothA2DPRequester(Callback callback) {
        mCallback = callback;
    }

    public void request(Context context, BluetoothAdapter btAdapter) {
        btAdapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (mCallback != null) {
            // The cast holds because request only asks for the A2DP profile.
            mCallback.onA2DPProxyReceived((BluetoothA2dp) proxy);
        }
    }

    @Override
    public void onServiceDisconnected(int i) {

    }

    public interface Callback {
        public void onA2DPProxyReceived(BluetoothA2dp proxy);
    }

}
