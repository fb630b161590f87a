/*
 * Request body describing one media file for a device. The constructor sets the registration id,
 * file name and content type, and the last two are bound to "file" and "contentType".
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class MediaFile extends HubbleRequest {

	@Expose(serialize = false, deserialize = false)
	@SerializedName("registrationId")
	private String mRegistrationID;

	@SerializedName("file")
	private String mFileName;

	@SerializedName("contentType")
	private String mContentType;

	public MediaFile(String eToken, String registrationID, String file, String contentType) {
		super(eToken);
		this.mRegistrationID = registrationID;
		this.mFileName = file;
		this.mContentType = contentType;
	}

	public String getContentType() {
		return mContentType;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

	public void setmContentType(String contentType) {
		this.mContentType = contentType;
	}

}
