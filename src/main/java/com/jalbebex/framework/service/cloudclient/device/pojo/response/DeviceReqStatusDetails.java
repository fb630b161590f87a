/*
 * Reads the "data" key as a plain string message and prints it in braces; a missing key prints as
 * "status: null".
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceReqStatusDetails extends HubbleResponse {

	@SerializedName("data")
	private String mStatusMessage;

	public String getStatusMessage() {
		return mStatusMessage;
	}
	
	@Override
	public String toString() {
		return "{ status: "+mStatusMessage+"}";
	}
}
