/*
 * Carries an offer type alongside the request ID, which the constructor hands to HubbleRequest;
 * the setter can replace the type after construction.
 */
package com.jalbebex.framework.service.cloudclient.offer.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * This class referred to hold the user offer request
 */
public class UserOffer extends HubbleRequest {
    private String mOfferType;

    public UserOffer(String requestID, String offerType) {
        super(requestID);
        this.mOfferType = offerType;
    }

    public String getOfferType() {
        return mOfferType;
    }

    public void setOfferType(String offerType) {
        this.mOfferType = offerType;
    }
}
