/*
 * Carries a job id next to the request name passed to the parent. The Expose settings keep the id
 * out of Gson output when Expose is honoured.
 */
package com.jalbebex.framework.service.cloudclient.job.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class GetJobStatus extends HubbleRequest {

    @Expose(deserialize = false, serialize = false)
    private String mJobID;

    public GetJobStatus(String mRequestName, String mJobID) {
        super(mRequestName);
        this.mJobID = mJobID;
    }

    public String getJobID() {
        return mJobID;
    }
}
