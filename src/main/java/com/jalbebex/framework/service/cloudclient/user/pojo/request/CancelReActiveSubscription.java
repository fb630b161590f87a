/*
 * Builds a HubbleRequest from an access token and keeps a subscription UUID that callers read back
 * through the getter.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class CancelReActiveSubscription extends HubbleRequest {



    /**
     * The Expose flags keep this UUID out of JSON when Gson honours Expose annotations.
     */
    @Expose(serialize = false, deserialize = false)
    private String mSubscriptionUUID;


    public CancelReActiveSubscription(String stAccessToken, String stSubscriptionUUID) {
        super(stAccessToken);

        mSubscriptionUUID = stSubscriptionUUID;
    }

    public String getSubscriptionUUID() {
        return mSubscriptionUUID;
    }

    public void setSubscriptionUUID(String mSubscriptionUUID) {
        this.mSubscriptionUUID = mSubscriptionUUID;
    }
}
