package com.jalbebex.framework.service.cloudclient.app.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * Reply to the app upgrade request: where to download the new app build.
 */
public class AppForceUpgradeDetails extends HubbleResponse {

    @SerializedName("data")
    private ForceUpgradeResponse mForceUpgradeResponse;

    public class ForceUpgradeResponse {
        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }

    public ForceUpgradeResponse getForceUpgradeResponse() {
        return mForceUpgradeResponse;
    }
}
