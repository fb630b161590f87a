package com.jalbebex.framework.networkinterface.job;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalbebex.framework.networkinterface.volley.HeaderGsonRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.job.pojo.request.GetJobStatus;
import com.jalbebex.framework.service.cloudclient.job.pojo.response.GetJobDetail;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JobManager {

    private static JobManager mInstance = null;
    private final Gson mGSON = new Gson();
    private NetworkManager mNetworkManager;
    private Context mContext;
    private Map<String, String> mHeaders;

    /**
     * Private constructor to avoid multiple object creation, use getInstance() instead
     *
     * @param context A context
     */
    private JobManager(Context context) {
        // The given context is kept as is, so the singleton holds whatever context first created
        // it.
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(mContext);
        mHeaders = new ConcurrentHashMap<>();
        Map<String, String> headers = AppSDKConfiguration.getInstance(mContext)
                .getAppHttpHeader();
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
    }

    /**
     * Get the instance object of the JobManager
     *
     * @param context Application or Activity context
     * @return instance of JobManager
     */
    public synchronized static JobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new JobManager(context);
        }
        return mInstance;
    }

    /**
     * Method to Get Job by status
     *
     * @param request Job status request containing jobId
	 * @param response Response.Listener<GetJobDetail> listener
	 * @param errorListener Response.ErrorListener error
	 */
    public void getJobStatus(GetJobStatus request, Response.Listener<GetJobDetail> response, Response.ErrorListener errorListener) {
        String getJobStatusEndPoint = Config.getApiServerUrl() + "/v1/jobs/%s";
        HeaderGsonRequest<GetJobDetail> headerRequest;
        String url = getJobStatusEndPoint;
        if (request != null) {
            url = Config.getApiServerUrl() + request.getJobID() + String.format("?api_key=%s", request.getAuthToken());
        }

        // mHeaders is one map shared by every request from this manager. Any Content-Length left
        // in it is removed so it is not sent with this request.
        mHeaders.remove("Content-Length");
        headerRequest = new HeaderGsonRequest<>(url, GetJobDetail.class, mHeaders, response, errorListener);
        mNetworkManager.getRequestQueue().add(headerRequest);
    }

    /**
     * Method to get smart zone Job details.
     *
     * @param request Job status request containing jobId
     * @param response Response.Listener<GetJobDetail> listener
     * @param errorListener Response.ErrorListener error
     */
    public void getSmartZoneJobStatus(GetJobStatus request,
                                      Response.Listener<GetJobDetail> response, Response.ErrorListener errorListener) {
        String getJobStatusEndPoint = Config.getApiServerUrl() + "/v1/jobs/%s";
        HeaderGsonRequest<GetJobDetail> headerRequest;
		String url = getJobStatusEndPoint;
        if (request != null) {
            url = Config.getApiServerUrl()
					+ request.getJobID() + String.format(
					"?api_key=%s", request.getAuthToken());

		}
		// Same shared-header cleanup as in getJobStatus.
		mHeaders.remove("Content-Length");

		headerRequest = new HeaderGsonRequest<>(
				url,
				GetJobDetail.class, mHeaders, response,
				errorListener);

		mNetworkManager.getRequestQueue().add(headerRequest);
    }

    /**
     *  Method to reset the instance object of this class
     */
	public void resetInstance() {
        // The next getInstance() call builds a new manager that reads the configured headers
        // again.
        mInstance = null;
    }
}
