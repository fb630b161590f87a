/*
 * Request body carrying an account deletion reason, set through setReason after construction.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeleteAccount extends HubbleRequest {

    /**
     * Sent under the JSON key deleteReason and stays null until setReason runs.
     */
    @SerializedName("deleteReason")
    public String mReason;

    public DeleteAccount() {

    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }
}
