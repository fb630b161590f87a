/*
 * Request that names one device by registration id, with the token going to the HubbleRequest
 * base.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeviceStatus extends HubbleRequest {

	@Expose(serialize = false, deserialize = false)
	private String mRegistrationID;
	
    public DeviceStatus(String eToken, String registrationID) {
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
