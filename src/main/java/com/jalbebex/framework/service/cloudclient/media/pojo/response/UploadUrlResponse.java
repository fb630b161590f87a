package com.jalbebex.framework.service.cloudclient.media.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * Reply to an upload request (app log, audio recording): the URL the file is then PUT to.
 */
public class UploadUrlResponse extends HubbleResponse {

    @SerializedName("data")
    private Data mData;

    public class Data {
        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }

    public Data getData() {
        return mData;
    }
}
