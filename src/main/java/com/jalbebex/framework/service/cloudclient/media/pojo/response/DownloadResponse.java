/*
 * Models the reply of the media download call: Gson fills the fields inherited from HubbleResponse
 * plus a "content" array, and each element holds a filename and its URL. Callers read the array
 * through getContents and each entry through its getters, and the setters let code build the same
 * shape without JSON.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * This class referred to send the response for media API
 */
public class DownloadResponse extends HubbleResponse {
    /**
     * One entry of the "content" array; either field is null when the reply leaves out its key.
     */
    public class Content {
        @SerializedName("filename")
        private String mFilename;

        @SerializedName("url")
        private String mUrl;

        public String getFilename() {
            return mFilename;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setFilename(String filename) {
            this.mFilename = filename;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }
    }

    @SerializedName("content")
    public Content[] mContents;

    public Content[] getContents() {
        return mContents;
    }

    public void setContents(Content[] contents) {
        this.mContents = contents;
    }
}
