/*
 * Response to a talk-back session request, with Gson filling a nested data object that holds the
 * registration id, session key and stream id.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class CreateTalkBackSessionDetails extends HubbleResponse {

    @SerializedName("data")
    private TalkBackSessionResponse mTalkBackSessionResponse;

    /**
     * Each getter reads the nested object directly and returns null when data was missing, so a
     * null can mean either an absent object or an absent key.
     */
    public String getRegistrationID() {
        if (mTalkBackSessionResponse != null) {
            return mTalkBackSessionResponse.mRegistrationID;
        }

        return null;
    }

    public String getSessionKey() {
        if (mTalkBackSessionResponse != null) {
            return mTalkBackSessionResponse.mSessionKey;
        }

        return null;
    }

    public String getStreamID() {
        if (mTalkBackSessionResponse != null) {
            return mTalkBackSessionResponse.mStreamID;
        }

        return null;
    }

    public class TalkBackSessionResponse {

        @SerializedName("registration_id")
        private String mRegistrationID;

        @SerializedName("session_key")
        private String mSessionKey;

        @SerializedName("stream_id")
        private String mStreamID;
    }
}
