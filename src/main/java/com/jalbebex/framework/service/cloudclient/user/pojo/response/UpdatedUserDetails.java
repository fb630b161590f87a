/*
 * Gson reads an updated-user reply whose "data" object carries email, a numeric id and name. The
 * outer getters read the inner fields directly and fall back when "data" is missing: null for
 * email and name, and -1 for id.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class UpdatedUserDetails extends HubbleResponse {

    @SerializedName("data")
    private UpdateUserResponse mUpdateUserResponse;

    public String getEmail() {
        if (mUpdateUserResponse != null) {
            return mUpdateUserResponse.mEmail;
        }
        return null;
    }

    /**
     * -1 marks a missing "data" object. When "data" is present but lacks "id", the primitive field
     * stays 0 and 0 is returned.
     */
    public int getId() {
        if (mUpdateUserResponse != null) {
            return mUpdateUserResponse.id;
        }
        return -1;
    }

    public String getName() {
        if (mUpdateUserResponse != null) {
            return mUpdateUserResponse.mName;
        }
        return null;
    }

    @Override
    public String toString() {
        if (mUpdateUserResponse != null) {
            return "{ email: " + mUpdateUserResponse.mEmail + " Name:- " + mUpdateUserResponse.mName + " }";
        }
        return null;
    }

    public class UpdateUserResponse {
        @SerializedName("email")
        private String mEmail;

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String mName;

    }

}
