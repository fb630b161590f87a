/*
 * Describes a job as returned under the data key. JobStatusResponse holds the job's bookkeeping
 * (id, type, state, priority, execution count, timestamps) and its output. JobOutput carries the
 * result: a device status, a reason, a stream URL and embedded smart zone details. Callers go from
 * getJobStatusResponse to getJobOutput to the individual values, and each level is null when its
 * key is absent from the JSON.
 */
package com.jalbebex.framework.service.cloudclient.job.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HeaderHttpHubbleResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SmartZoneResponse;

import java.util.Date;

public class GetJobDetail extends HeaderHttpHubbleResponse {

    @SerializedName("data")
    private JobStatusResponse v1JobStatusResponse;

    public GetJobDetail() {
    }

    public JobStatusResponse getJobStatusResponse() {
        return v1JobStatusResponse;
    }

    public class JobOutput {

        @SerializedName("deviceStatus")
        private int mDeviceStatus;

        @SerializedName("reason")
        private String mReason;

        /**
         * Filled from the rtmp_url key but exposed under the name getSessionURL.
         */
        @SerializedName("rtmp_url")
        private String mSessionURL;

        /**
         * Reuses the full SmartZoneResponse model for zoneDetails; setSmartZoneResponse lets a
         * caller replace it after parsing.
         */
        @SerializedName("zoneDetails")
        private SmartZoneResponse mSmartZoneResponse;

        public JobOutput() {
        }

        public int getDeviceStatus() {
            return mDeviceStatus;
        }

        public String getReason() {
            return mReason;
        }

        public String getSessionURL() {
            return mSessionURL;
        }

        public SmartZoneResponse getSmartZoneResponse() {
            return mSmartZoneResponse;
        }

        public void setSmartZoneResponse(SmartZoneResponse mSmartZoneResponse) {
            this.mSmartZoneResponse = mSmartZoneResponse;
        }
    }

    public class JobStatusResponse {

        @SerializedName("created_at")
        private String mCreateAt;

        @SerializedName("executionCount")
        private int mExecutionCount;

        @SerializedName("id")
        private String mJobID;

        @SerializedName("output")
        private JobOutput mJobOutput;

        @SerializedName("priority")
        private String mJobPriority;

        @SerializedName("state")
        private String mJobState;

        /**
         * The job has both a string state and an integer status; toString reports only the state
         * and the id.
         */
        @SerializedName("status")
        private int mJobStatus;

        @SerializedName("job_type")
        private String mJobType;

        @SerializedName("last_executed_time")
        private String mLastExecTime;

        @SerializedName("updated_at")
        private String mUpdatedAt;

        public JobStatusResponse() {
        }

        /**
         * created_at and updated_at are converted to Date on each call, while last_executed_time
         * stays a raw string returned by getLastExecTime.
         */
        public Date getCreateAt() {
            return getLocaleTime(mCreateAt);
        }

        public int getExecutionCount() {
            return mExecutionCount;
        }

        public String getJobID() {
            return mJobID;
        }

        public JobOutput getJobOutput() {
            return mJobOutput;
        }

        public String getJobPriority() {
            return mJobPriority;
        }

        public String getJobState() {
            return mJobState;
        }

        public int getJobStatus() {
            return mJobStatus;
        }

        public String getJobType() {
            return mJobType;
        }

        public String getLastExecTime() {
            return mLastExecTime;
        }

        public Date getUpdatedAt() {
            return getLocaleTime(mUpdatedAt);
        }
    }

    @Override
    public String toString() {
        // Returns null when data is missing. Otherwise, for example, state "done" and id "j1"
        // yield { Job Status :- done , Job ID:- j1}.
        if (v1JobStatusResponse != null) {
            return "{ Job Status :- "
                    + v1JobStatusResponse.getJobState()
                    + " , Job ID:- "
                    + v1JobStatusResponse.getJobID()
                    + "}";
        }
        return null;
    }
}
