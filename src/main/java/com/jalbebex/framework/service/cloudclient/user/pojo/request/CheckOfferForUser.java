/*
 * Request whose only own field is an access token filled in after construction.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class CheckOfferForUser extends HubbleRequest {
    /**
     * The no-argument constructor passes no token to HubbleRequest, so only setAccesstoken fills
     * this.
     */
    private String mAccessToken;


    public CheckOfferForUser() {

    }

    public String getAccesstoken() {
        return mAccessToken;
    }

    public void setAccesstoken(String accesstoken) {
        this.mAccessToken = accesstoken;
    }
}
