/*
 * Starts an RTMP media session in two chained network calls and reports the outcome through
 * RTMPSessionCallback. createRTMPSession sends a session request built from a MediaSessionConfig
 * through DeviceManagerService. The Location header of the response names a job, which is then
 * queried through JobManagerService. The job detail goes to onRTMPSessionSuccess, while an error
 * from either call goes to onErrorResponse. Both the callback and the job location are instance
 * fields shared across calls, so a later call replaces the callback that earlier requests report
 * to.
 */
package com.jalbebex.framework.service.multimedia;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.CreateSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.CreateSessionDetail;
import com.jalbebex.framework.service.cloudclient.job.pojo.request.GetJobStatus;
import com.jalbebex.framework.service.cloudclient.job.pojo.response.GetJobDetail;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.framework.service.job.JobManagerService;

public class RTMPSessionManager {
    /**
     * Job location taken from the session response's Location header; it is not cleared between
     * calls.
     */
    private String mJobLocation;
    /**
     * Callback from the most recent createRTMPSession call; every listener reads it when it fires,
     * not when it was registered.
     */
    private RTMPSessionCallback sessionCallback;

    public RTMPSessionManager() {
        this.mJobLocation = null;
    }

    /**
     * mediaSessionConfig must be non-null, since its getters are called at once and again later
     * inside the response listener.
     */
    public void createRTMPSession(final MediaSessionConfig mediaSessionConfig, RTMPSessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
        CreateSession createSession = new CreateSession(mediaSessionConfig.getAuthToken(), mediaSessionConfig.getRegistrationID(), mediaSessionConfig.getClientType());
        createSession.setSecureSession(mediaSessionConfig.isSecure());
        DeviceManagerService.getInstance(BaseContext.getBaseContext()).createMediaSession(createSession, new Response.Listener<CreateSessionDetail>() {
            public void onResponse(CreateSessionDetail response) {
                // With a null response or no header, mJobLocation keeps whatever value it already
                // had.
                if (!(response == null || response.getHttpResponseHeader() == null)) {
                    RTMPSessionManager.this.mJobLocation = response.getHttpResponseHeader().getLocation();
                }
                // Poll the job created by the session request for its result
                if (RTMPSessionManager.this.mJobLocation != null) {
                    // The same auth token that opened the session authorises the job query against
                    // the stored location.
                    GetJobStatus getJobStatus = new GetJobStatus(mediaSessionConfig.getAuthToken(), RTMPSessionManager.this.mJobLocation);
                    JobManagerService.getInstance(BaseContext.getBaseContext()).getJobStatus(getJobStatus, new Response.Listener<GetJobDetail>() {
                        public void onResponse(GetJobDetail response) {
                            if (RTMPSessionManager.this.sessionCallback != null) {
                                RTMPSessionManager.this.sessionCallback.onRTMPSessionSuccess(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            if (RTMPSessionManager.this.sessionCallback != null) {
                                RTMPSessionManager.this.sessionCallback.onErrorResponse(error);
                            }
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            // Failure of the first step, the session request, before any job is queried.
            public void onErrorResponse(VolleyError error) {
                if (RTMPSessionManager.this.sessionCallback != null) {
                    RTMPSessionManager.this.sessionCallback.onErrorResponse(error);
                }
            }
        });
    }

    /**
     * Receives the job detail on success or the Volley error from whichever request failed.
     */
    public interface RTMPSessionCallback {
        void onErrorResponse(VolleyError volleyError);

        void onRTMPSessionSuccess(GetJobDetail getJobDetail);
    }
}
