/*
 * Response wrapper whose data object gives a file session mode and URL; the outer getters return
 * null when no data object was sent.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class FileSessionDetails extends HubbleResponse {

    @SerializedName("data")
    private FileSessionResponse mFileSessionResponse;


    /**
     * Has no getters of its own; the outer class reads its private fields directly.
     */
    public class FileSessionResponse {
        @SerializedName("mode")
        private String mMode;

        @SerializedName("url")
        private String mURL;
    }

    public String getMode() {
        if (mFileSessionResponse != null)
            return mFileSessionResponse.mMode;
        return null;
    }

    public String getURL() {
        if (mFileSessionResponse != null)
            return mFileSessionResponse.mURL;
        return null;
    }


}
