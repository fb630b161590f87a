/*
 * Gson reads an offers reply: "data" becomes UserData, and its "Campaigns" array becomes
 * UserOfferResponseDeatils entries. The data field is public and also has a getter and setter, so
 * it can be read or replaced either way.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class CheckOffersForUserResponse extends HubbleResponse {

    public UserData getmAppResponse() {
        return mAppResponse;
    }

    public void setmAppResponse(UserData mAppResponse) {
        this.mAppResponse = mAppResponse;
    }

    @SerializedName("data")
    public UserData mAppResponse;

    public class UserData {
        /**
         * The key starts with a capital C. The field is null when the key is absent and an empty
         * array when the reply sends [].
         */
        @SerializedName("Campaigns")
        public UserOfferResponseDeatils[] mSubUserCampaignsParas;

        public UserOfferResponseDeatils[] getmSubUserCampaignsParas() {
            return mSubUserCampaignsParas;
        }

        public void setmSubUserCampaignsParas(UserOfferResponseDeatils[] mSubUserCampaignsParas) {
            this.mSubUserCampaignsParas = mSubUserCampaignsParas;
        }
    }

}
