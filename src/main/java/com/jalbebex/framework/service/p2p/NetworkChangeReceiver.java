/*
 * Turns broadcasts into calls on the one IP2pHandler given to the constructor. A connectivity
 * change becomes either a disconnect callback or a change-completed callback. A camera-list
 * broadcast is unpacked into a user token and a list of P2pDevice, and a status broadcast into a
 * status code and a Notification. Each callback is skipped when the handler is null, so a receiver
 * built with null just consumes the broadcasts. Any other action is ignored.
 */
package com.jalbebex.framework.service.p2p;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private IP2pHandler actionHandler;

    public NetworkChangeReceiver(IP2pHandler cb) {
        actionHandler = cb;
    }

    /**
     * A null NetworkInfo counts as down for that network, and a connecting network counts as up.
     */
    private boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Either lookup can return null when the device has no network of that type, so every
            // later use checks for null first.
            NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo.State mobileNetworkState = mobileNetwork != null ? mobileNetwork.getState() : null;
            NetworkInfo.State wifiNetworkState = wifiNetwork != null ? wifiNetwork.getState() : null;

            StringBuilder stateBuilder = new StringBuilder();
            stateBuilder.append("wifi state: ").append(wifiNetworkState).append(", mobile state: ").append(mobileNetworkState);

            // Neither network is connected or connecting, so a disconnect is reported. Past this
            // branch at least one network is connected or connecting.
            if (!isConnected(wifiNetwork) && !isConnected(mobileNetwork)) {
                //make a network disconnected event
                if (null != actionHandler) {
                    actionHandler.onNetworkDisconnected();
                }
            } else if (wifiNetwork != null) {
                // With both networks present, a change is reported only when one network is fully
                // connected and the other is not even connecting. For example, Wi-Fi connected
                // while mobile is still connecting reports nothing; a later broadcast with mobile
                // down reports the change.
                if (mobileNetwork != null) {
                    // Case if wifi got enabled
                    if ((wifiNetwork.isConnected()
                            && !mobileNetwork.isConnectedOrConnecting())
                            // Case if wifi is neither connected nor connecting,
                            // but mobile network is connected
                            || (!wifiNetwork.isConnectedOrConnecting()
                            && mobileNetwork.isConnected())) {
                        if (null != actionHandler) {
                            actionHandler.onNetworkChangeCompleted();
                        }
                    }
                } else {
                    // With Wi-Fi only, a connecting state reports nothing and a full connection
                    // reports the change.
                    if (wifiNetwork.isConnected()) { // Case if wifi got enabled
                        if (null != actionHandler) {
                            actionHandler.onNetworkChangeCompleted();
                        }
                    }
                }
            } else if (mobileNetwork != null
                    && mobileNetwork.isConnected()) {
                // This branch is reached only when there is no Wi-Fi info, so a connected mobile
                // network on its own completes the change.
                if (null != actionHandler) {
                    actionHandler.onNetworkChangeCompleted();
                }
            }

        } else if (intentAction.equals("P2pManager_action_camera_list_changed")) {
            if (null != actionHandler) {
                String userToken = intent.getStringExtra("com_jalbebex_p2p_P2pService_extra_user_token");
                // A missing extra yields null for the token or the list, and that null is passed
                // to the handler unchanged.
                ArrayList<P2pDevice> cameraList = intent.getParcelableArrayListExtra("com_jalbebex_p2p_P2pService_extra_p2p_devices");
                actionHandler.onCameraStatusChanged(userToken, cameraList);
            }
        } else if (intentAction.equals("P2PService_stats_changed")) {
            if (null != actionHandler) {
                // The status defaults to -1 when the extra is absent, which is the "not available"
                // value documented on IP2pHandler. The notification may be null.
                int status = intent.getIntExtra("com_jalbebex_p2p_P2pService_extra_status", -1);
                Notification notification =
                        intent.getParcelableExtra("com_jalbebex_p2p_P2pService_extra_notification");
                actionHandler.onServiceStatusChanged(status, notification);
            }
        }
    }
}
