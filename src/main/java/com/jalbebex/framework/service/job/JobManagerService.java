package com.jalbebex.framework.service.job;

import android.content.Context;

import com.android.volley.Response;
import com.jalbebex.framework.networkinterface.job.JobManager;
import com.jalbebex.framework.service.cloudclient.job.pojo.request.GetJobStatus;
import com.jalbebex.framework.service.cloudclient.job.pojo.response.GetJobDetail;

/**
 * Job Manager Service wrapping the network interface JobManager
 * 
 *
 */
public class JobManagerService {

	/**
	 * One instance per process; the Context passed on the first call is kept for all later
	 * callers.
	 */
	private static JobManagerService mInstance;
	private Context mContext;
	
	private JobManagerService(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Synchronized so concurrent first calls do not create two instances.
	 */
	public static synchronized JobManagerService getInstance(Context context)
	{
        if (mInstance == null) {
            mInstance = new JobManagerService(context);
        }
        return mInstance;
	}
	
	/**
	 * Wrapper method to call getJobStatus of Network Interface
	 * @param getJobStatus
	 * @param listener
	 * @param errorListener
	 */
	public void getJobStatus(GetJobStatus getJobStatus,Response.Listener<GetJobDetail> listener,Response.ErrorListener errorListener) {
		
		// Rejected here before any request is queued; listeners are passed through unchecked.
		if(getJobStatus==null)
			throw new IllegalArgumentException("Invalid getJobStatus parameter");
		JobManager.getInstance(mContext).getJobStatus(getJobStatus,listener, errorListener);
	}
	
	/**
	 * Wrapper method to call getSmartZoneJobStatus of Network Interface
	 * @param getJobStatus
	 * @param listener
	 * @param errorListener
	 */
	public void getSmartZoneJobStatus(GetJobStatus getJobStatus,Response.Listener<GetJobDetail> listener,Response.ErrorListener errorListener) {
		
		if(getJobStatus==null)
			throw new IllegalArgumentException("Invalid getJobStatus parameter");
		JobManager.getInstance(mContext).getSmartZoneJobStatus(getJobStatus,listener, errorListener);
	}
	

	
}
