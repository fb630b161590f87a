/*
 * Reads a single boolean from the "data" key saying whether a device exists. A missing key leaves
 * it false, the same as an explicit false.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceExistDetails extends HubbleResponse {
	
	@SerializedName("data")
	private boolean isDeviceExisted;
	
	public boolean isDeviceExisted() {
		return isDeviceExisted;
	}	
	
	@Override
	public String toString() {
		return "{ exist status:- "+isDeviceExisted+" }";
	}

}
