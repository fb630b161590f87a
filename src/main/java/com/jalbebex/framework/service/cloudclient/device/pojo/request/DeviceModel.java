/*
 * Request that names one device model by id, with the token handed to the HubbleRequest base.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeviceModel extends HubbleRequest {

	/**
	 * Transient, so Gson leaves it out of the JSON by default, as does Java serialization.
	 */
	@Expose(serialize = false, deserialize = false)
	private transient String mDeviceModelID;
	
    public DeviceModel(String eToken, String deviceModelID) {
        super(eToken);
        mDeviceModelID = deviceModelID;
    }

    public String getDeviceModelID() {
    	return mDeviceModelID;
    }
    
    public void setDeviceModelId(String deviceModelID) {
    	this.mDeviceModelID = deviceModelID;
    }
	
}
