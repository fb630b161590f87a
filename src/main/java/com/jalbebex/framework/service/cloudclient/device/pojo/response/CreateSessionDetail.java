/*
 * Response to a session-creation call that carries both the HTTP response header, through
 * HeaderHttpHubbleResponse, and a data object describing the server job. Gson maps data into
 * CreateSessionResponse, whose output field nests a SessionJobDetail with the device status,
 * stream URL and reason. Callers reach the job through getCreateSessionResponse and the output
 * through getV5SessionJobDetail. Either can return null if the JSON lacked that object.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HeaderHttpHubbleResponse;

import java.util.Date;

public class CreateSessionDetail extends HeaderHttpHubbleResponse {

    @SerializedName("data")
    private CreateSessionResponse mCreateSessionResponse;

    public CreateSessionResponse getCreateSessionResponse() {
        return mCreateSessionResponse;
    }

    @Override
    public String toString() {
        // Builds the text piece by piece: the header part only when a header is present and the
        // session part only when data was parsed, so with neither it returns an empty string.
        String value = "";

        if (getHttpResponseHeader() != null) {
            value = " { Header :- " + getHttpResponseHeader().toString() + " }";
        }

        if (mCreateSessionResponse != null) {
            value = value + " { Session :- " + mCreateSessionResponse.toString() + " {";
        }
        return value;
    }


    public class CreateSessionResponse {

        @SerializedName("id")
        private String mSessionID;

        @SerializedName("job_type")
        private String mJobType;

        @SerializedName("priority")
        private String mJobPriority;

        @SerializedName("state")
        private String mJobState;

        @SerializedName("created_at")
        private String mCreateAt;

        @SerializedName("updated_at")
        private String mUpdatedAt;

        @SerializedName("last_executed_time")
        private String mLastExecTime;

        @SerializedName("executionCount")
        private int mExecutionCount;

        @SerializedName("status")
        private int mJobStatus;

        @SerializedName("output")
        private SessionJobDetail mSessionJobDetail;

        /**
         * The three timestamp getters pass the raw server strings to getLocaleTime, reached
         * through the enclosing response instance that this inner class holds; the raw strings
         * themselves have no getters.
         */
        public Date getCreateAt() {
            return getLocaleTime(mCreateAt);
        }

        public int getExecutionCount() {
            return mExecutionCount;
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

        public Date getLastExecTime() {
            return getLocaleTime(mLastExecTime);
        }

        public String getSessionID() {
            return mSessionID;
        }

        public Date getUpdatedAt() {
            return getLocaleTime(mUpdatedAt);
        }

        public SessionJobDetail getV5SessionJobDetail() {
            return mSessionJobDetail;
        }
    }

    /**
     * An inner class like CreateSessionResponse; the int deviceStatus stays 0 when that key is
     * missing from the JSON.
     */
    public class SessionJobDetail {

        @SerializedName("deviceStatus")
        private int mDeviceStatus;

        @SerializedName("rtmp_url")
        private String mSessionURL;

        @SerializedName("reason")
        private String mReason;

        public int getDeviceStatus() {
            return mDeviceStatus;
        }

        public String getReason() {
            return mReason;
        }

        public String getSessionURL() {
            return mSessionURL;
        }
    }
}
