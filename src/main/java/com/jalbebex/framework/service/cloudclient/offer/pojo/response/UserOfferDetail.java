/*
 * Read-only model of a user offer reply: Gson fills six string fields from the keys actionUrl,
 * capability, createdAt, entityId, entityType and id on top of the HubbleResponse base, and the
 * class offers getters only, so values come solely from deserialization.
 */
package com.jalbebex.framework.service.cloudclient.offer.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * This class referred to hold the user offer detail response
 */
public class UserOfferDetail extends HubbleResponse {
    @SerializedName("actionUrl")
    private String mActionUrl;

    @SerializedName("capability")
    private String mCapability;

    /**
     * Held as the raw string from the reply; no date parsing happens here, so callers must
     * interpret its format.
     */
    @SerializedName("createdAt")
    private String mCreatedAt;

    @SerializedName("entityId")
    private String mEntityId;

    @SerializedName("entityType")
    private String mEntityType;

    @SerializedName("id")
    private String mId;

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getCapability() {
        return mCapability;
    }

    public String getCreatedAt() {
        return mCreatedAt;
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
}
