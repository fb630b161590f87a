/*
 * Pairs a request ID with the ID of a single profile, passing the former to HubbleRequest.
 */
package com.jalbebex.framework.service.cloudclient.profile.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class ProfileID extends HubbleRequest {

    @Expose(deserialize = false, serialize = false)
    private String mProfileID;

    public ProfileID(String requestID, String profileID) {
        super(requestID);
        this.mProfileID = profileID;
    }

    public String getProfileID() {
        return mProfileID;
    }

    public void setProfileID(String profileID) {
        this.mProfileID = profileID;
    }
}
