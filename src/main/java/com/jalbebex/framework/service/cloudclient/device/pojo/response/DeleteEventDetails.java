/*
 * Response to an event deletion; its data key is read as a plain string and returned unchanged by
 * getData.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeleteEventDetails extends HubbleResponse {

    @SerializedName("data")
    private String mData;

    public String getData() {
        return mData;
    }
}
