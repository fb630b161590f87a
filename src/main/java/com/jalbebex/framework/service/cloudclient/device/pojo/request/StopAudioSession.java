/*
 * Request body that ends an audio session, naming it by the same session_key and stream_id JSON
 * keys used when starting one. Both values are set in the constructor and can be replaced through
 * setters before serialization.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class StopAudioSession extends HubbleRequest {

    @SerializedName("session_key")
    private String mSessionKey;

    @SerializedName("stream_id")
    private String mStreamID;

    public StopAudioSession(String mLocale, String mSessionKey, String mStreamID) {
        super(mLocale);
        this.mSessionKey = mSessionKey;
        this.mStreamID = mStreamID;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public String getStreamID() {
        return mStreamID;
    }

    public void setSessionKey(String mSessionKey) {
        this.mSessionKey = mSessionKey;
    }

    public void setStreamID(String mStreamID) {
        this.mStreamID = mStreamID;
    }
}
