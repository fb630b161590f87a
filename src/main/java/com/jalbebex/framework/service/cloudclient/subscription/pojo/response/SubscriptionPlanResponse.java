package com.jalbebex.framework.service.cloudclient.subscription.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import java.util.Date;

/**
 * Wraps the subscription plan detail response.
 * <b>DESCRIPTION:</b><br/>
 * This  class represents subscription Plans.
 */
public class SubscriptionPlanResponse extends HubbleResponse {
    /**
     * Plans from the JSON "data" array. This is null when the key is absent.
     */
    @SerializedName("data")
    private Subscription[] mSubscriptionList;

    public Subscription[] getSubscriptionList() {
        return mSubscriptionList;
    }

    /**
     * One plan. Its date getters go through getLocaleTime, which comes from the HubbleResponse
     * superclass, so this inner class must stay non-static to reach it.
     */
    public class Subscription {


        @SerializedName("created_at")
        private String mSubCreatedAt;

        @SerializedName("id")
        private String mSubID;

        @SerializedName("plan_parameters")
        public SubPlanParameter[] mSubPlanParas;

        @SerializedName("plan_id")
        private String mSubPlanID;

        /**
         * The price is a whole number of cents. For example, 499 means 4.99 in the unit held in
         * mSubPlanPriceUnit.
         */
        @SerializedName("price_cents")
        private int mSubPlanPriceCents;

        @SerializedName("currency_unit")
        private String mSubPlanPriceUnit;

        @SerializedName("plan_type")
        private String mSubPlanType;

        /**
         * Length of one renewal period in months. For example, 12 means a yearly plan.
         */
        @SerializedName("renewal_period_month")
        private int mSubRenewalPeriodMonth;

        @SerializedName("updated_at")
        private String mSubUpdatedAt;

        @SerializedName("plan_entitlements")
        public SubPlanEntitlements[] mSubPlanEntitlements;

        public SubPlanEntitlements[] getmSubPlanEntitlements() {
            return mSubPlanEntitlements;
        }

        public void setmSubPlanEntitlements(SubPlanEntitlements[] mSubPlanEntitlements) {
            this.mSubPlanEntitlements = mSubPlanEntitlements;
        }



        /**
         * Return method for SubscriptionCreatedAt.
         *
         * @return The Date object which specifies Subscription Created Date.
         */
        public Date getSubCreatedAt() {
            return getLocaleTime(mSubCreatedAt);
        }
        /**
         * Setter method for SubscriptionType.
         *
         * @param mSubPlanType A String which specifies SubscriptionType.
         */
        public void setmSubPlanType(String mSubPlanType) {
            this.mSubPlanType = mSubPlanType;
        }

        /**
         * Return method for SubscriptionID.
         *
         * @return The String specifying the  Subscription ID.
         */
        public String getSubID() {
            return mSubID;
        }


        /**
         * Return method for SubscriptionPlanID.
         *
         * @return The String object which specifies the Subscription Plan ID.
         */
        public String getSubPlanID() {
            return mSubPlanID;
        }


        /**
         * Return method for SubscriptionPlanParameters.
         *
         * @return The SubPlanParameter array specifying the  Subscription Plan Parameters.
         */
        public SubPlanParameter[] getSubPlanParas() {
            return mSubPlanParas;
        }


        /**
         * Return method for SubscriptionPrice.
         *
         * @return The int subscription plan price in cents.
         */
        public int getSubPlanPriceCents() {
            return mSubPlanPriceCents;
        }


        /**
         * Return method for SubscriptionPlanPriceUnit.
         *
         * @return The String which specifies the the currency unit.
         */
        public String getSubPlanPriceUnit() {
            return mSubPlanPriceUnit;
        }


        /**
         * Return method for SubscriptionPlanType.
         *
         * @return The String object which specifies the  Plan Type.
         */
        public String getSubPlanType() {
            return mSubPlanType;
        }


        /**
         * Return method for SubscriptionPlanPeriodMonths.
         *
         * @return The Integer which specifies months in Subscription Plan period.
         */
        public int getSubRenewalPeriodMonth() {
            return mSubRenewalPeriodMonth;
        }


        /**
         * Return method for SubscriptionUpdatedAt.
         *
         * @return The Date object which specifies Subscription Updated Date.
         */
        public Date getSubUpdatedAt() {
            return getLocaleTime(mSubUpdatedAt);
        }

    }

    /**
     * Named parameter/value pair attached to a plan. The value is kept as a raw string.
     */
    public class SubPlanParameter {

        @SerializedName("created_at")
        private String mSubPlanParamCreatedAt;

        /**
         * Unlike the plan and entitlement ids, this id is an int, so a non-numeric id in the JSON
         * fails parsing.
         */
        @SerializedName("id")
        private int mSubPlanParamID;

        @SerializedName("parameter")
        private String mSubPlanParamName;

        @SerializedName("updated_at")
        private String mSubPlanParamUpdatedAt;

        @SerializedName("value")
        private String mSubPlanParamValue;

        /**
         * Return method for SubscriptionPlanParameterCreatedAt.
         *
         * @return The Date object which specifies  Subscription Plan Parameter Created Date.
         */
        public Date getSubPlanParamCreatedAt() {
            return getLocaleTime(mSubPlanParamCreatedAt);
        }


        /**
         * Return method for SubscriptionPlanParameterID.
         *
         * @return The int subscription plan Parameter ID.
         */
        public int getSubPlanParamID() {
            return mSubPlanParamID;
        }


        /**
         * Return method for SubscriptionPlanParameterName.
         *
         * @return The String which specifies the Subscription Plan Parameter Name.
         */
        public String getSubPlanParamName() {
            return mSubPlanParamName;
        }


        /**
         * Return method for SubscriptionPlanParameterUpdatedAt.
         *
         * @return The Date object which Specifies the Subscription Plan Parameter Updated Date.
         */
        public Date getSubPlanParamUpdatedAt() {
            return getLocaleTime(mSubPlanParamUpdatedAt);
        }


        /**
         * Return method for SubscriptionPlanParameterValue.
         *
         * @return The String which specifies the value of Subscription Plan Parameter .
         */
        public String getSubPlanParamValue() {
            return mSubPlanParamValue;
        }

    }


    /**
     * Capability granted by a plan. The limitation is read as an int together with its unit
     * string.
     */
    public class SubPlanEntitlements {

        @SerializedName("capability")
        private String mSubPlanEntlCapability;

        @SerializedName("id")
        private String mSubPlanEntlID;

        @SerializedName("limitation")
        private int mSubPlanEntlLimitation;

        /**
         * The JSON key is camelCase here, unlike the snake_case keys of the other classes. It must
         * match the server exactly.
         */
        @SerializedName("subscriptionPlanId")
        private String mSubPlanEntlPlanId;

        @SerializedName("unit")
        private String mSubPlanEntlUnit;

        /**
         * Defaults to false when the key is absent from the JSON.
         */
        @SerializedName("isShowCapability")
        private boolean mSubPlanEntlShowCapability;


        public String getmSubPlanEntlCapability() {
            return mSubPlanEntlCapability;
        }

        public void setmSubPlanEntlCapability(String mSubPlanEntlCapability) {
            this.mSubPlanEntlCapability = mSubPlanEntlCapability;
        }

        public String getmSubPlanEntlID() {
            return mSubPlanEntlID;
        }

        public void setmSubPlanEntlID(String mSubPlanEntlID) {
            this.mSubPlanEntlID = mSubPlanEntlID;
        }

        public int getmSubPlanEntlLimitation() {
            return mSubPlanEntlLimitation;
        }

        public void setmSubPlanEntlLimitation(int mSubPlanEntlLimitation) {
            this.mSubPlanEntlLimitation = mSubPlanEntlLimitation;
        }

        public String getmSubPlanEntlPlanId() {
            return mSubPlanEntlPlanId;
        }

        public void setmSubPlanEntlPlanId(String mSubPlanEntlPlanId) {
            this.mSubPlanEntlPlanId = mSubPlanEntlPlanId;
        }

        public String getmSubPlanEntlUnit() {
            return mSubPlanEntlUnit;
        }

        public void setmSubPlanEntlUnit(String mSubPlanEntlUnit) {
            this.mSubPlanEntlUnit = mSubPlanEntlUnit;
        }

        public boolean ismSubPlanEntlShowCapability() {
            return mSubPlanEntlShowCapability;
        }

        public void setmSubPlanEntlShowCapability(boolean mSubPlanEntlShowCapability) {
            this.mSubPlanEntlShowCapability = mSubPlanEntlShowCapability;
        }


    }
}
