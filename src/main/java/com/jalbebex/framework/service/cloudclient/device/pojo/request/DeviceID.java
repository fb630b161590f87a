/*
 * Request that names one device by registration id; the token goes to the HubbleRequest base.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeviceID extends HubbleRequest {
	/**
	 * Gson skips transient fields by default, so the id is kept out of the JSON.
	 */
	@Expose(serialize = false, deserialize = false)
	private transient String mRegistrationID;

	public DeviceID(String eToken, String registrationID) {
		super(eToken);
		mRegistrationID = registrationID;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

}
