package com.jalbebex.framework.service.p2p;

/**
 * Channel for sending text commands and talkback byte ranges to a camera over P2P.
 */
public interface IP2pCommunicationHandler {

    /**
     * Sends a command to camera via P2P.
     *
     * @param cmdString
     * @return the response of the command
     */
    String sendCommand(String cmdString);

    /**
     * Sends Talkback data to camera via P2P
     * @param Data
     * @param Offset
     * @param Length
     */
    void sendTalkbackData(byte[] Data, int Offset, int Length);
}
