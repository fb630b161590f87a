/*
 * Read-only model of an offer opt-in reply, mapping capability, entityId, entityType, id and optIn
 * from JSON onto fields beside the HubbleResponse base; only getters are provided.
 */
package com.jalbebex.framework.service.cloudclient.offer.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * This class referred to hold the user offer opt-in response
 */
public class UserOfferOptInDetail extends HubbleResponse {
    @SerializedName("capability")
    private String mCapability;

    @SerializedName("entityId")
    private String mEntityId;

    @SerializedName("entityType")
    private String mEntityType;

    @SerializedName("id")
    private String mId;

    /**
     * A primitive boolean, so a reply missing "optIn" reads as false, the same as an explicit
     * opt-out.
     */
    @SerializedName("optIn")
    private boolean mOptIn;

    public String getCapability() {
        return mCapability;
    }

    public String getEntityId() {
        return mEntityId;
    }

    public String getEntityType() {
        return mEntityType;
    }

    public String getId() {
        return mId;
    }

    public boolean getOptIn() {
        return mOptIn;
    }
}
