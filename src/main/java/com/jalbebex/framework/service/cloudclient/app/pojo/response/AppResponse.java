/*
 * Maps one app record from JSON, with each snake_case key bound to a private field through
 * @SerializedName, and exposes the fields through read-only getters.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.response;

import com.google.gson.annotations.SerializedName;

public class AppResponse {
	
	@SerializedName("app_unique_id")
	private String mAppUniqueID;
	
	@SerializedName("registration_id")
	private String mAppRegID;
	
	/**
	 * The numeric ids are int, so a key missing from the JSON leaves 0 here, while a missing
	 * string key leaves null.
	 */
	@SerializedName("id")
	private int mID;
	
	@SerializedName("user_id")
	private int mUserId;
	
	@SerializedName("device_code")
	private String mDeviceCode;
	
	@SerializedName("software_version")
	private String mSoftwareVersion;
	
	@SerializedName("notification_type")
	private String mNotificationType;
	
	@SerializedName("name")
	private String mName;
	
	@SerializedName("sns_endpoint")
	private String mSNSEndpoint;

	public String getAppName() {
		return mName;
	}

	public String getAppRegID() {
		return mAppRegID;
	}

	public String getAppUniqueID() {
		return mAppUniqueID;
	}

	public String getDeviceCode() {
		return mDeviceCode;
	}

	public int getID() {
		return mID;
	}

	public String getNotificationType() {
		return mNotificationType;
	}

	public String getSNSEndpoint() {
		return mSNSEndpoint;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public int getUserId() {
		return mUserId;
	}
}
