/*
 * Request body that opens an audio session: Gson writes the session key, stream id and relay
 * server address and port under snake_case keys. The single constructor sets all four together
 * with the locale passed to HubbleRequest, and the setters let a caller change any of them before
 * the request is serialized.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class StartAudioSession extends HubbleRequest {
    @SerializedName("relay_server_ip")
    private String mRelayServerIP;

    /**
     * Held as an int, so it is written as a JSON number rather than a string; the only constructor
     * always assigns it.
     */
    @SerializedName("relay_server_port")
    private int mRelayServerPort;

    @SerializedName("session_key")
    private String mSessionKey;

    @SerializedName("stream_id")
    private String mStreamID;

    public StartAudioSession(String mLocale, String mSessionKey, String mStreamID, String mRelayServerIP, int mRelayServerPort) {
        super(mLocale);
        this.mSessionKey = mSessionKey;
        this.mStreamID = mStreamID;
        this.mRelayServerIP = mRelayServerIP;
        this.mRelayServerPort = mRelayServerPort;
    }

    public String getRelayServerIP() {
        return mRelayServerIP;
    }

    public int getRelayServerPort() {
        return mRelayServerPort;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public String getStreamID() {
        return mStreamID;
    }

    public void setRelayServerIP(String mRelayServerIP) {
        this.mRelayServerIP = mRelayServerIP;
    }

    public void setRelayServerPort(int mRelayServerPort) {
        this.mRelayServerPort = mRelayServerPort;
    }

    public void setSessionKey(String mSessionKey) {
        this.mSessionKey = mSessionKey;
    }

    public void setStreamID(String mStreamID) {
        this.mStreamID = mStreamID;
    }
}
