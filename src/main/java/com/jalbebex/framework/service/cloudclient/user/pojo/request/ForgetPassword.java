/*
 * Plain Gson body, not a HubbleRequest, so it carries no access token.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;

public class ForgetPassword {

    /**
     * Serialized under the JSON key login.
     */
    @SerializedName("login")
    public String mLogin;

    public String getLogin() {
        return mLogin;
    }
    public void   setLogin(String login) {
        this.mLogin = login;
    }
}
