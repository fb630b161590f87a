/*
 * Maps a response whose "data" object holds a list of plans and an account token. Each plan keeps
 * its id, state, label, subscription uuid and source, user id and an expiry string. getExpireTime
 * converts that string to a Date through Config.getLocaleTime, while getExpireTimeInStr returns it
 * untouched. The outer getters reach into "data" and return null when it was absent.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Date;

public class UserSubscriptionPlanResponse extends HubbleResponse {



    @SerializedName("data")
    private SubscriptionPlanResponse mSubscriptionPlanResponse;

    /**
     * Read only from the outer class; "plans" and "norverex_account_token" have no getters of
     * their own here.
     */
    public class SubscriptionPlanResponse {


        @SerializedName("plans")
            private PlanResponse[] mPlanResponseList;

        @SerializedName("norverex_account_token")
        private String mNorverexAccountToken;

    }

    /**
     * Declared beside SubscriptionPlanResponse rather than inside it, yet it is the element type
     * of that class's "plans" array.
     */
    public class PlanResponse{
        @SerializedName("plan_id")
        private String mPlanID;
        @SerializedName("state")
        private String mPlanState;
        @SerializedName("expires_at")
        private String mExpiresAt;
        @SerializedName("label")
        private String mPlanLabel;
        @SerializedName("subscription_uuid")
        private String mSubUUID;
        /**
         * Primitive long, so it reads 0 when "user_id" is absent.
         */
        @SerializedName("user_id")
        private long mUserID;
        @SerializedName("subscription_source")
        private String mSubSource;

        public String getmPlanLabel() {
            return mPlanLabel;
        }

        /**
         * The only setter here, so the label is the one plan field that can differ from what was
         * parsed.
         */
        public void setmPlanLabel(String mPlanLabel) {
            this.mPlanLabel = mPlanLabel;
        }

        public String getPlanState(){
            return mPlanState;
        }

        public Date getExpireTime(){
            return Config.getLocaleTime(mExpiresAt);
        }

        public String getExpireTimeInStr(){
            return mExpiresAt;
        }

        public String getPlanID(){
            return mPlanID;
        }

        public String getSubUUID(){
            return mSubUUID;
        }

        public long getUserId(){
            return mUserID;
        }

        public String getPlanSource(){
            return mSubSource;
        }


    }




    /**
     *
     * @return Plan details
     */
    public PlanResponse[] getPlanResponse() {
        // Returns the parsed array itself. It is null when "data" or "plans" is missing, and empty
        // when the server sent an empty list.
        return (null != mSubscriptionPlanResponse) ? mSubscriptionPlanResponse.mPlanResponseList
                : null;
    }

    public String getNorverexToken() {
        return (null != mSubscriptionPlanResponse) ? mSubscriptionPlanResponse.mNorverexAccountToken
                : null;
    }




}
