package com.jalbebex.framework.service.p2p;

/**
 * Receives the talkback audio a P2P client gets from its camera, and its talkback timeouts.
 */
public interface P2pTalkbackHandler {
    void onP2pTalkbackReceived(byte[] data, int len);

    void onTimeout(String registrationId);
}
