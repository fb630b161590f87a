/*
 * Request body that asks the server to verify devices, sending the registration ids as a single
 * string under registration_ids; the constructor sets it together with the locale passed to
 * HubbleRequest.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class VerifyDevice extends HubbleRequest {

    @SerializedName("registration_ids")
    private String mRegistrationList;

    public VerifyDevice(String mLocale, String mRegistrationList) {
        super(mLocale);
        this.mRegistrationList = mRegistrationList;
    }

    public String getRegistrationList() {
        return mRegistrationList;
    }

    public void setRegistrationList(String mRegistrationList) {
        this.mRegistrationList = mRegistrationList;
    }
}
