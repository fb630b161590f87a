package com.jalbebex.framework.service.p2p;

import android.app.Notification;

import java.util.List;

/**
 * Receives the events NetworkChangeReceiver derives from broadcasts: service status, camera list
 * changes, network restored and network lost. Status is -1 when the broadcast carried none.
 */
public interface IP2pHandler {
    /**
     * Report the status of P2P Service.
     *
     * @param status
     *            - P2P Status, -1 if not available
     * @param notification
     *            - notification attached to the status change, may be null
     */
    void onServiceStatusChanged(int status, Notification notification);

    /**
     * This callback is invoked when the camera list has changed.
     *
     * @param userToken
     *            - the user token
     * @param cameraList
     *            - the list of {@link P2pDevice}
     */
    void onCameraStatusChanged(String userToken, List<P2pDevice> cameraList);

    /**
     * Invoked when a network connection is available again after a network change.
     */
    void onNetworkChangeCompleted();

    /**
     * This will be invoked when network disconnected
     */
    void onNetworkDisconnected();
}
