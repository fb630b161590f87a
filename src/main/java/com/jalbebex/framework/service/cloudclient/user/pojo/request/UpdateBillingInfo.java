package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class UpdateBillingInfo extends HubbleRequest {



    /**
     * Sent as "norverex_secret". The field name's spelling is unrelated to the JSON key.
     */
    @SerializedName("norverex_secret")
    private String mNorverexSecreat;


    /**
     * Parameterized constructor to initialize the UpdateBillingInfo class.
     *
     * * @param stNorverexSecreat        A string specifying the norverex secret key
     */

    public UpdateBillingInfo(String stAccessToken, String stNorverexSecreat) {
        super(stAccessToken);
        this.mNorverexSecreat = stNorverexSecreat;
    }


    public String getNorverexSecreat() {
        return mNorverexSecreat;
    }

    public void setNorverexSecreat(String norverexSecreat) {
        this.mNorverexSecreat = norverexSecreat;
    }
}
