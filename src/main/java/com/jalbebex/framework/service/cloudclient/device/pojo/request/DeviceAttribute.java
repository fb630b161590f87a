package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Request to update a camera's attributes: the camera's registration id (in the URL) and the
 * user's api key.
 */
public class DeviceAttribute extends HubbleRequest {

    private transient String mRegistrationID;

    public DeviceAttribute(String apiKey, String registrationID) {
        super(apiKey);
        this.mRegistrationID = registrationID;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }
}
