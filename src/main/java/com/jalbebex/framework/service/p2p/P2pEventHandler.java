/*
 * Callbacks reporting P2P session success, failure or timeout per registration ID.
 */
package com.jalbebex.framework.service.p2p;

public interface P2pEventHandler {
    void onP2pSessionOpenSucceeded(String registrationId);

    void onP2pSessionOpenFailed(String registrationId);

    void onP2pSessionTimeout(String registrationId);
}
