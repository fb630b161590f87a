package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class PurchasePlan extends HubbleRequest {



    //Properties defined for Parsing
    @SerializedName("plan_id")
    private String mPlanID;

    /**
     * Sent as "norverex_secret". mCoupon and mCurrencyUnit are sent only after their setters run.
     */
    @SerializedName("norverex_secret")
    private String mNorverexSecret;

    @SerializedName("norverex_coupon")
    private String mCoupon;

    @SerializedName("currency_unit")
    private String mCurrencyUnit;

    /**
     * Parameterized constructor to initialize the PurchasePlan class.
     *
     * * @param stPlanID        A string specifying the plan id
     * * @param stNorverexSecret        A string specifying the norverex secret
     */

    public PurchasePlan(String stAccessToken, String stPlanID, String stNorverexSecret) {
        super(stAccessToken);
        this.mPlanID = stPlanID;
        this.mNorverexSecret = stNorverexSecret;
    }


    public String getCoupon() {
        return mCoupon;
    }

    public String getCurrencyUnit() {
        return mCurrencyUnit;
    }

    public String getPlanID() {
        return mPlanID;
    }

    public String getNorverexSecret() {
        return mNorverexSecret;
    }

    public void setCoupon(String coupon) {
        this.mCoupon = coupon;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.mCurrencyUnit = currencyUnit;
    }

    public void setPlanID(String planID) {
        this.mPlanID = planID;
    }

    public void setNorverexSecret(String norverexSecret) {
        this.mNorverexSecret = norverexSecret;
    }

}
