/*
 * Request body that lists profile IDs under the JSON key "profiles", with the request ID passed on
 * to HubbleRequest.
 */
package com.jalbebex.framework.service.cloudclient.profile.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

import java.util.ArrayList;

public class MultiDeleteProfile extends HubbleRequest {

    @SerializedName("profiles")
    private ArrayList<String> mProfileID;

    /**
     * Leaves the list null, so setProfileID must be called before sending for any IDs to go out.
     */
    public MultiDeleteProfile(String requestID) {
        super(requestID);
    }

    public ArrayList<String> getProfileID() {
        return mProfileID;
    }

    public void setProfileID(ArrayList<String> profileID) {
        this.mProfileID = profileID;
    }
}
