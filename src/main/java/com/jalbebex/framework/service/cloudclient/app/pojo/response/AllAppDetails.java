package com.jalbebex.framework.service.cloudclient.app.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * Gson fills this from the response's "data" element; the array is null if the element is absent,
 * so callers must check before iterating.
 */
public class AllAppDetails extends HubbleResponse {
	
	// The "data" element holds the details of every registered app.
	@SerializedName("data")
	public AppResponse[] mAppResponse;
	
	public AppResponse[] getAppResponse() {
		return mAppResponse;
	}
	
}
