/*
 * Holds a status reply whose "data" key carries a plain string rather than an object, and prints
 * it as one-field, brace-wrapped text.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class AppReqStatusDetails extends HubbleResponse {

	@SerializedName("data")
	private String mStatusMessage;

	public String getStatusMessage() {
		return mStatusMessage;
	}

	@Override
	public String toString() {
		StringBuilder stbHRes = new StringBuilder();
		stbHRes.append("{ ");
		stbHRes.append("status: " + mStatusMessage);
		stbHRes.append("}");
		return stbHRes.toString();
	}
}
