/*
 * Wraps a response whose "data" object holds an account's uuid, email, authentication token, name
 * and id. Each getter reads one field from it and yields null, or -1 for the id, when "data" was
 * absent.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class ValidateUserDetail extends HubbleResponse {

    @SerializedName("data")
    private AccountResponse mAccountResponse;

    public class AccountResponse {

        @SerializedName("uuid")
        private String mUUID;

        @SerializedName("email")
        private String mEmail;

        @SerializedName("authentication_token")
        private String authToken;

        @SerializedName("name")
        private String mName;

        @SerializedName("id")
        private int id;

    }

    /**
     * 
     * @return Authentication token of user
     */
    public String getAuthToken() {
        return (mAccountResponse != null) ? mAccountResponse.authToken
                : null;
    }

    /**
     * 
     * @return Email of user
     */
    public String getEmail() {
        return (mAccountResponse != null) ? mAccountResponse.mEmail
                : null;
    }
    
    public String getName() {
        return (mAccountResponse != null) ? mAccountResponse.mName
                : null;
    }    

    public String getUUID() {
        return (mAccountResponse != null) ? mAccountResponse.mUUID
                : null;
    }    

    /**
     * -1 means there was no "data" at all, while a record without an "id" key gives 0.
     */
    public int getId() {
        int iUserId = -1;
        if (mAccountResponse != null) {
            iUserId = mAccountResponse.id;
        } else {
            iUserId = -1;
        }
        return iUserId;
    }

    /**
     * @return user's object as String
     */
    public String toString() {
        return (mAccountResponse != null) ? "{ auth-token: "
                + mAccountResponse.authToken + ", email:" + mAccountResponse.mEmail
                + " }"
                : null;
    }

}
