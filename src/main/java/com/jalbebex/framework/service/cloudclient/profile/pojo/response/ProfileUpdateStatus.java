package com.jalbebex.framework.service.cloudclient.profile.pojo.response;

import com.google.gson.annotations.SerializedName;

/**
 * The class to get  profile update status details.
 */
public class ProfileUpdateStatus {

    /**
     * Status payload of an update call. It is read only through getData().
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
     * @return The String profile update status.
     */
    public String getData() {
        return mData;
    }


}
