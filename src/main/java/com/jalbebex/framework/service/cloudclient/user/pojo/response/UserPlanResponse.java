/*
 * Maps a response whose "data" object describes a purchased subscription: its uuid, price, plan,
 * state, pending plan and the end of the current period. The getter for the period end turns the
 * stored string into a Date through getLocaleTime. The other getters return the values as
 * received.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import java.util.Date;

public class UserPlanResponse extends HubbleResponse {

    /**
     * Null when "data" is absent, and getPurchasePlanDetails returns it directly, so callers must
     * check.
     */
    @SerializedName("data")
    private PurchasePlanDetails mPurchasePlanDetails;

    public PurchasePlanDetails getPurchasePlanDetails() {
        return mPurchasePlanDetails;
    }

    public class PurchasePlanDetails {


        @SerializedName("subscription_uuid")
        private String mSubscriptionUUID;
        /**
         * The price in cents stays a string, so callers convert it themselves.
         */
        @SerializedName("subscription_price_cents")
        private String mSubscriptionPriceCents;
        @SerializedName("subscription_plan")
        private String mSubscriptionPlan;
        @SerializedName("subscription_state")
        private String mSubscriptionState;
        @SerializedName("pending_subscription")
        private PendingPlanDetails mPendingPlanDetails;
        @SerializedName("current_period_ends_at")
        private String mExpireAt;

        /**
         * Converts on every call instead of caching. How null or malformed text is handled is left
         * to getLocaleTime.
         */
        public Date getExpireAt() {
            return getLocaleTime(mExpireAt);
        }

        public PendingPlanDetails getPendingPlanDetails() {
            return mPendingPlanDetails;
        }

        public String getSubscriptionPlan() {
            return mSubscriptionPlan;
        }

        public String getSubscriptionPriceCents() {
            return mSubscriptionPriceCents;
        }

        public String getSubscriptionState() {
            return mSubscriptionState;
        }

        public String getSubscriptionUUID() {
            return mSubscriptionUUID;
        }
    }

    /**
     * Has no fields, so a "pending_subscription" object maps to an empty instance and none of its
     * contents are kept.
     */
    public class PendingPlanDetails {


    }

}
