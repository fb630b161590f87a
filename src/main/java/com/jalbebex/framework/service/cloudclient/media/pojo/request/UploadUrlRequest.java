/*
 * Asks for an upload URL for a file: the name goes under the fileName key and the registration id
 * under registration_id, both set through setters after construction.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class UploadUrlRequest extends HubbleRequest {

    @SerializedName("fileName")
    private String mFilename;

    /**
     * Unlike in DownloadRequest, the registration id here is a serialized body field rather than
     * an excluded one.
     */
    @SerializedName("registration_id")
    private String mRegistrationId;

    public UploadUrlRequest(String mRequestName) {
        super(mRequestName);
    }

    public String getFilename() {
        return mFilename;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setFilename(String mFilename) {
        this.mFilename = mFilename;
    }

    public void setRegistrationId(String mRegistrationId) {
        this.mRegistrationId = mRegistrationId;
    }
}
