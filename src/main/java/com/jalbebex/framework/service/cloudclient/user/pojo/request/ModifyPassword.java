/*
 * Request holding only a new password, and its constructor passes no access token to the
 * HubbleRequest base.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class ModifyPassword extends HubbleRequest {

    /**
     * Written to JSON as new_password, and setNewPassword overwrites the constructor's value.
     */
    @SerializedName("new_password")
    public String newpassword;


    public ModifyPassword( String newPass) {
        this.newpassword = newPass;
    }


    public void setNewPassword(String stnewPass) {
        this.newpassword = stnewPass;
    }


}
