package com.jalbebex.framework.service.cloudclient.profile.pojo.response;

import com.google.gson.annotations.SerializedName;

/**
 * The class to get  profile delete status details.
 */
public class ProfileDeleteStatus {

    /**
     * Status payload of a delete call. It is read only through getData(), and nothing here sets it
     * apart from Gson.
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
     * @return The String profile delete status.
     */
    public String getData() {
        return mData;
    }


}
