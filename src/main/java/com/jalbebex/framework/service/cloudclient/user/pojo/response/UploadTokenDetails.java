/*
 * Gson reads an upload-token reply whose "data" object holds the token and its expiry as text.
 * getExpireTime parses that text into a Joda DateTime in UTC, while getUserUploadToken and
 * toString return the token. Each returns null when "data" is absent.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UploadTokenDetails extends HubbleResponse {
    @SerializedName("data")
    private UploadTokenResponse mUploadTokenResponse;

    /**
     * Returns null when data is missing, when "expire_at" is missing, or when the text does not
     * match the pattern. In the last case the parser's message is logged instead of thrown.
     */
    public DateTime getExpireTime() {
        DateTime dateTime = null;
        if (mUploadTokenResponse != null) {
            if (mUploadTokenResponse.mExpireAt != null) {
                try {
                    // The text must be a date, then T, then the time to whole seconds, then a
                    // literal Z, with no fractions or numeric offset. Because Z is matched as a
                    // literal, withZoneUTC is what makes the time UTC; without it the default zone
                    // would be used.
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
                    dateTime = formatter
                            .parseDateTime(mUploadTokenResponse.mExpireAt);

                } catch (IllegalArgumentException ex) {
                    HubbleLog.e(ex.getMessage());
                }
            }
        }
        return dateTime;
    }

    public String getUserUploadToken() {
        if (mUploadTokenResponse != null) {
            return mUploadTokenResponse.mUploadToken;
        }
        return null;
    }

    @Override
    public String toString() {
        if (mUploadTokenResponse != null) {
            return "{ auth-token: " + mUploadTokenResponse.mUploadToken + "}";
        }
        return null;
    }

    public class UploadTokenResponse {

        @SerializedName("upload_token")
        private String mUploadToken;

        @SerializedName("expire_at")
        private String mExpireAt;

    }


}
