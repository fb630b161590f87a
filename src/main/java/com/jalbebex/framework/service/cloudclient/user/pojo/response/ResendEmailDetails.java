/*
 * Gson reads the reply to a resend-email request, whose "data" object carries only
 * "unique_registration_id". getUniqueRegistrationNumber and toString both read that value, and
 * both return null when "data" is missing.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class ResendEmailDetails extends HubbleResponse {

    @SerializedName("data")
    private ResendEmailResponse mResendEmailResponse;


    public String getUniqueRegistrationNumber() {
        if (mResendEmailResponse != null) {
            if (mResendEmailResponse.mUserRegistrationId != null) {
                return mResendEmailResponse.mUserRegistrationId;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        if (mResendEmailResponse != null) {
            return "{ registration_id: " + mResendEmailResponse.mUserRegistrationId + " }";
        }
        return null;
    }

    public class ResendEmailResponse {

        @SerializedName("unique_registration_id")
        private String mUserRegistrationId;

        /**
         * The constructor is private, so code outside this file cannot create one with new;
         * instances come from deserialisation.
         */
        private ResendEmailResponse() {}

    }

}
