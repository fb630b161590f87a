package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * Reply to publish_command: the command is queued as a job (response status 202) whose result is
 * read with the job id from /v1/jobs/{id}.
 */
public class PublishCommandResponse extends HubbleResponse {

    @SerializedName("response")
    private PublishResponse mResponse;

    @SerializedName("job_id")
    private String mJobId;

    public class PublishResponse {
        @SerializedName("status")
        private int mStatus;

        public int getStatus() {
            return mStatus;
        }
    }

    public PublishResponse getResponse() {
        return mResponse;
    }

    public String getJobId() {
        return mJobId;
    }
}
