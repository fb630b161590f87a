/*
 * Contract for a peer-to-peer link that answers text commands and accepts talkback data.
 */
package com.jalbebex.devcomm.impl.hubble;

public interface IP2pCommunicationHandler {
    String sendCommand(String command);

    void sendTalkbackData(byte[] inputBuffer, int size, int outputBufSize);
}
