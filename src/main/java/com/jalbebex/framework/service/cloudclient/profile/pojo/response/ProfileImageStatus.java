package com.jalbebex.framework.service.cloudclient.profile.pojo.response;

import com.google.gson.annotations.SerializedName;

public class ProfileImageStatus {
    /**
     * Status payload of an image call. It is read only through getData().
     */
    @SerializedName("data")
    private String mData;
    @SerializedName("status")
    public int mStatus;
    @SerializedName("message")
    public String mMessage;

    /**
     * Return method for Data.
     *
     * @return The String profile image status.
     */
    public String getData() {
        return mData;
    }
}
