/*
 * Gson maps the reply's "data" array to one Data object per file. getData hands back that same
 * array, which is null when the reply has no "data" key.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * The media files already downloaded to a camera.
 */
public class DownloadedMediaResponse extends HubbleResponse {

    @SerializedName("data")
    private Data[] mData;

    /**
     * Data is a static nested class, so Gson can build each element without an enclosing response
     * instance.
     */
    public static class Data {
        @SerializedName("filename")
        private String mFilename;
        @SerializedName("title")
        private String mTitle;
        @SerializedName("type")
        private String mType;
        @SerializedName("thumbnail")
        private String mThumbnail;

        public String getFilename() {
            return mFilename;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getType() {
            return mType;
        }

        public String getThumbnail() {
            return mThumbnail;
        }
    }

    public Data[] getData() {
        return mData;
    }
}
