/*
 * Holds a request ID and a profile ID, with the same shape as ProfileID.
 */
package com.jalbebex.framework.service.cloudclient.profile.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class ProfileImage extends HubbleRequest {

    @Expose(deserialize = false, serialize = false)
    private String mProfileID;

    public ProfileImage(String requestID, String profileID) {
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
