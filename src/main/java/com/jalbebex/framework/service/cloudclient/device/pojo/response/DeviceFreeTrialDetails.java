/*
 * Wraps one free-trial record sent under "data" and delegates printing to that record.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceFreeTrialDetails extends HubbleResponse {

	@SerializedName("data")
	private DeviceFreeTrialResponse mDeviceFreeTrialResponse;

	public DeviceFreeTrialResponse getDeviceFreeTrialResponse() {
		return mDeviceFreeTrialResponse;
	}
	
	@Override
	public String toString() {
		// Returns an empty string rather than null when no trial record was decoded, so callers
		// always get a String back.
		if(mDeviceFreeTrialResponse != null) {
			return mDeviceFreeTrialResponse.toString(); 
		} else {
			return "";
		}
	}
}
