/*
 * Request body for a subscription call: the device registration ids travel as one string under
 * devices_registration_id, and the plan id is set separately.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class Subscription extends HubbleRequest {

    @SerializedName("devices_registration_id")
    private String mRegistrationList ;

    /**
     * Not set by the constructor, so it stays null until setPlanID is called.
     */
    @SerializedName("plan_id")
    private String mPlanID ;

    public Subscription(String mLocale, String mRegistrationList) {
        super(mLocale);
        this.mRegistrationList = mRegistrationList;
    }

    public String getPlanID() {
        return mPlanID;
    }

    public String getRegistrationList() {
        return mRegistrationList;
    }

    public void setPlanID(String mPlanID) {
        this.mPlanID = mPlanID;
    }

    public void setRegistrationList(String mRegistrationList) {
        this.mRegistrationList = mRegistrationList;
    }
}
