/*
 * Request for changing an app's name and software version, passed on by
 * AppManagerService.updateApplication, plus an ID held apart from the named JSON fields.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class UpdateApp extends HubbleRequest {
	/**
	 * Expose is honoured only when Gson is built with excludeFieldsWithoutExposeAnnotation, and in
	 * that mode this field is skipped. Without that option, Gson ignores Expose and writes the
	 * field under the key mID.
	 */
	@Expose(deserialize = false, serialize = false)
	private int mID;

	@SerializedName("name")
	private String mAppName;

	@SerializedName("software_version")
	private String mSoftwareVersion;

	public UpdateApp(String strRequestID, int iID, String strAppName, String strSoftwareVersion) {

		super(strRequestID);
		this.mID = iID;
		this.mAppName = strAppName;
		this.mSoftwareVersion = strSoftwareVersion;

	}

	public String getAppName() {
		return mAppName;
	}

	public int getID() {
		return mID;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public void setAppName(String strAppName) {
		this.mAppName = strAppName;
	}

	public void setID(int iID) {
		this.mID = iID;
	}

	public void setSoftwareVersion(String strSoftwareVersion) {
		this.mSoftwareVersion = strSoftwareVersion;
	}

}
