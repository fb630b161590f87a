/*
 * Wraps a single app record that the service returns under the "data" key, on top of the
 * HubbleResponse fields, and renders that record as readable text.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class AppDetails extends HubbleResponse{
	
	@SerializedName("data")
	public AppResponse mAppResponse;
	
	public AppResponse getAppResponse() {
		return mAppResponse;
	}

	@Override
	public String toString() {
		// Builds a brace-wrapped, comma-separated summary of six fields read through mAppResponse;
		// the app's id, user id and unique id are left out.
		StringBuilder stbHRes = new StringBuilder();
		stbHRes.append("{ ");
		stbHRes.append("name : " + mAppResponse.getAppName());
		stbHRes.append(" , ");
		stbHRes.append("software version:-" + mAppResponse.getSoftwareVersion());
		stbHRes.append(" , ");
		stbHRes.append("notification type:-" + mAppResponse.getNotificationType());
		stbHRes.append(" , ");
		stbHRes.append("app regId :- " + mAppResponse.getAppRegID());
		stbHRes.append(" , ");
		stbHRes.append("sns endpoint :-" + mAppResponse.getSNSEndpoint());
		stbHRes.append(" , ");
		stbHRes.append("device code:- " + mAppResponse.getDeviceCode());
		stbHRes.append("}");
		return stbHRes.toString();
	}
}
