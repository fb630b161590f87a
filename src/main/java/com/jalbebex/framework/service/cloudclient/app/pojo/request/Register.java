/*
 * Gson-serialized app registration request. Its app name, device code and software version go
 * under the keys name, device_code and software_version. The constructor sets all three together
 * with the request ID, and each can be changed through setters.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class Register extends HubbleRequest {

	@SerializedName("name")
	private String mAppName;

	@SerializedName("device_code")
	private String mDeviceCode;

	@SerializedName("software_version")
	private String mSoftwareVersion;

	/**
	 * Arguments are stored without checks; a null value stays null and Gson leaves it out of the
	 * JSON by default.
	 */
	public Register(String strRequestID, String strAppName, String strDeviceCode, String strSoftwareVersion) {
		super(strRequestID);
		this.mAppName = strAppName;
		this.mDeviceCode = strDeviceCode;
		this.mSoftwareVersion = strSoftwareVersion;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getDeviceCode() {
		return mDeviceCode;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public void setAppName(String strAppName) {
		this.mAppName = strAppName;
	}

	public void setDeviceCode(String strDeviceCode) {
		this.mDeviceCode = strDeviceCode;
	}

	public void setSoftwareVersion(String strSoftwareVersion) {
		this.mSoftwareVersion = strSoftwareVersion;
	}

}
