/*
 * Carries a single boolean parsed from the response's "data" key, which can be read and
 * overwritten through a getter and setter.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class UserExistResponse extends HubbleResponse {


    /**
     * Primitive, so it reads false when "data" is absent.
     */
    @SerializedName("data")
    public boolean isExist;


    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }
}
