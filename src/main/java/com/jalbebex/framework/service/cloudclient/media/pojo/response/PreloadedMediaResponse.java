/*
 * Gson fills each instance from a JSON object with "name", "title" and "type". Unlike the
 * downloaded-media entries, it has no thumbnail and does not extend HubbleResponse.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.response;

import com.google.gson.annotations.SerializedName;

/**
 * One media file that comes preloaded on a camera.
 */
public class PreloadedMediaResponse {

    @SerializedName("name")
    private String mName;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;

    public String getName() {
        return mName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }
}
