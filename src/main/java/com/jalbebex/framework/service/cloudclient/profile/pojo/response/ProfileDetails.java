package com.jalbebex.framework.service.cloudclient.profile.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * The class to deserialize received response to pojo class.
 */
public class ProfileDetails extends HubbleResponse {


    /**
     * Gson fills this from the JSON "data" array. It is null if the key is absent.
     */
    @SerializedName("data")
    private ProfileData[] mRegisterProfileResponse;

    /**
     * Return method for RegisterProfileResponse.
     *
     * @return The ProfileData profile basic details.
     */
    public ProfileData[] getEventDetails() {
        return mRegisterProfileResponse;
    }

}
