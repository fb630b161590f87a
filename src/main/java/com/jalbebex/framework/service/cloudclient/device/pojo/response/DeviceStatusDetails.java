/*
 * Unwraps a status payload sent under "data" into a registration id and an integer device status.
 * Its getters check whether the payload is present.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceStatusDetails extends HubbleResponse {

	public class StatusResponse {

		@SerializedName("registration_id")
		private String mRegistrationID;
		@SerializedName("device_status")
		private int mStatus;


	}

	@SerializedName("data")
	private StatusResponse mStatusResponse;

	/**
	 * Returns null when no payload was decoded.
	 */
	public String getRegistrationID() {
		if(mStatusResponse != null)
			return mStatusResponse.mRegistrationID;
		else 
			return null;
	}

	/**
	 * Overrides the inherited getStatus, so a call through a HubbleResponse reference returns the
	 * payload's device_status. A return of -1 means no payload was decoded.
	 */
	@Override
	public int getStatus() {
		if(mStatusResponse != null) {
			return mStatusResponse.mStatus;
		} else {
			return -1;
		}

	}
	
	@Override
	public String toString() {
		if(mStatusResponse != null) {

			return "{ status:- "+mStatusResponse.mStatus+", regid:- "+mStatusResponse.mRegistrationID+" }";
		} else {
			return null;
		}
		
	}

}
