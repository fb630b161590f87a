package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.Expose;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class UpdateSubscription extends HubbleRequest {

    @Expose(serialize = false, deserialize = false)
    private String mDeviceRegID;

    @Expose(serialize = false, deserialize = false)
    private String mSubscriptionUUID;

    @Expose(serialize = false, deserialize = false)
    private String mPlanID;


    /**
     * Parameterized constructor to initialize the UpdateSubscription class
     *
     * @param stSubscriptionUUID A String specifying Subscription UUID
     */
    public UpdateSubscription(String stAccessToken, String stSubscriptionUUID) {
        super(stAccessToken);

        this.mSubscriptionUUID = stSubscriptionUUID;
    }


    /**
     * Return method for DeviceRegId.
     *
     * @return The String specifying the Device Registered ID.
     */
    public String getDeviceRegID() {
        return mDeviceRegID;
    }


    /**
     * Returns the plan id.
     *
     * @return The plan id to be updated..
     */
    public String getPlanID() {
        return mPlanID;
    }

    /**
     * Return method for SubscriptionUUID.
     *
     * @return The String specifying the Subscription UUID to be updated.
     */
    public String getSubscriptionUUID() {
        return mSubscriptionUUID;
    }


    /**
     * Setter method for DeviceRegId.
     *
     * @param mDeviceRegID A String specifying the Device Registered ID.
     */
    public void setDeviceRegID(String mDeviceRegID) {
        this.mDeviceRegID = mDeviceRegID;
    }


    /**
     * Sets the id of the plan to update the subscription to.
     *
     * @param mPlanID The id of the plan.
     */
    public void setPlanID(String mPlanID) {
        this.mPlanID = mPlanID;
    }


    /**
     * Setter method for SubscriptionUUID.
     *
     * @param mSubscriptionUUID A String specifying the Subscription UUID to be updated.
     */
    public void setSubscriptionUUID(String mSubscriptionUUID) {
        this.mSubscriptionUUID = mSubscriptionUUID;
    }


    /**
     * The class to initialize sending parameters to server
     *
     * @param stAccessToken      A String specifying the unique user access token
     * @param stSubscriptionUUID A String specifying the Subscription UUID to be updated
     * @param mPlanID            The id of the plan.
     */
    public UpdateSubscription(String stAccessToken, String stSubscriptionUUID, String mPlanID) {
        super(stAccessToken);

        this.mSubscriptionUUID = stSubscriptionUUID;
        this.mPlanID = mPlanID;
    }


}
