/*
 * Gson reads the reply to an upload-token reset, where "data" holds only a "query_message" string.
 * getStatusMessage returns that string and toString wraps it in braces; both return null when
 * "data" is absent.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class ResetUploadTokenDetails extends HubbleResponse {

    @SerializedName("data")
    private ResetUploadTokenResponse mResetUploadTokenResponse;

    public String getStatusMessage() {
        if (mResetUploadTokenResponse != null) {
            return mResetUploadTokenResponse.mMessage;
        }
        return null;
    }

    @Override
    public String toString() {
        if (mResetUploadTokenResponse != null) {
            return "{ statusMessage :- " + mResetUploadTokenResponse.mMessage + " } ";
        }
        return null;
    }

    /**
     * Has no accessors; the outer class reads mMessage directly, which Java allows for private
     * members of an inner class.
     */
    public class ResetUploadTokenResponse {
        @SerializedName("query_message")
        private String mMessage;

    }

}
