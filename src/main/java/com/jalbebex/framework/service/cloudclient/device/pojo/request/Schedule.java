/*
 * Request body for a schedule call: Gson writes the locale, registration id and data fields under
 * their JSON keys, alongside whatever the HubbleRequest base adds.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class Schedule extends HubbleRequest {

    @SerializedName("locale")
    private String mLocale;

    @SerializedName("registration_id")
    private String mRegistrationID;

    @SerializedName("data")
    private String mData;

    /**
     * The locale argument goes only to the base constructor, so the local locale field stays null
     * until setLocale fills it.
     */
    public Schedule(String mLocale, String mRegistrationID, String mData) {
        super(mLocale);
        this.mRegistrationID = mRegistrationID;
        this.mData = mData;
    }

    public String getData() {
        return mData;
    }

    public String getLocale() {
        return mLocale;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public void setLocale(String mLocale) {
        this.mLocale = mLocale;
    }

    public void setRegistrationID(String mRegistrationID) {
        this.mRegistrationID = mRegistrationID;
    }
}
