package com.jalbebex.framework.service.p2p;

import com.calrizo.jstun_android.P2pClient;

/**
 * Callbacks for the lifecycle of one P2P session; only a successful open hands over its P2pClient.
 */
public interface IP2pListener {
    /**
     *
     * Gets called when opening the P2P session has failed.
     *
     */
    void onP2pSessionOpenFailed();

    /**
     *
     * Gets called when P2P session with the camera is opened successfully,
     * with the P2P client of the session as param.
     *
     */

    void onP2pSessionOpenSucceeded(P2pClient arg);

    /**
     *
     * Gets called when P2P session with the camera is closed.
     *
     */
    void onP2pSessionClosed(boolean isRemote);
}
