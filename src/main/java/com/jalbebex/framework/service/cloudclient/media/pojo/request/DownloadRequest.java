/*
 * Builds a media download request. The content type, the file type and the array of file names
 * become JSON body fields. The registration id given to the constructor is kept beside them but
 * marked to be left out of Gson output when Expose is honoured. The request name goes to the
 * parent constructor.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DownloadRequest extends HubbleRequest {

    @SerializedName("content_type")
    private String mContentType;

    @SerializedName("file_type")
    private String mFileType;

    @SerializedName("files")
    private String[] mFiles;

    /**
     * Has no SerializedName and turns off both Expose directions, unlike the three body fields
     * above. setRegistrationID can replace it after construction, and null is not rejected.
     */
    @Expose(deserialize = false, serialize = false)
    private String mRegistrationID;

    public DownloadRequest(String mRequestName, String mRegistrationID) {
        super(mRequestName);
        this.mRegistrationID = mRegistrationID;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getFileType() {
        return mFileType;
    }

    public String[] getFiles() {
        return mFiles;
    }

    public String getRegistrationID() {
        return mRegistrationID;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public void setFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public void setFiles(String[] mFiles) {
        this.mFiles = mFiles;
    }

    public void setRegistrationID(String mRegistrationID) {
        this.mRegistrationID = mRegistrationID;
    }
}
