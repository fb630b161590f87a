/*
 * Reads "data" as a plain status string and exposes it through a getter and toString.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class UserReqStatusDetails extends HubbleResponse {

    @SerializedName("data")
    private String mStatusMessage;



    /**
     * 
     * @return Status message of the request
     */
    public String getStatusMessage() {
        return mStatusMessage;
    }

    /**
     * @return status object as String
     */
    public String toString() {
        // With no "data" key this gives "{ status: null}" rather than null, because string
        // concatenation prints null.
        return  "{ status: " + mStatusMessage
         + "}";
    }

}
