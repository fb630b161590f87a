/*
 * Pairs a request id, passed to HubbleRequest, with one device address string that callers read
 * back through the getter.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class RegistrationDevice extends HubbleRequest {
    private String mDeviceAddress;

    public RegistrationDevice (final String requestId, final String deviceAddress) {
        super(requestId);
        mDeviceAddress = deviceAddress;
    }

    public String getDeviceAddress () {
        return mDeviceAddress;
    }

    public void setDeviceAddress (final String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }
}
