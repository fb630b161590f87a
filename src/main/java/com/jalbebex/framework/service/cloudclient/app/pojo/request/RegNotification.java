/*
 * Gson-serialized request that AppManagerService.registerNotification passes on. It carries the
 * app ID, notification type, registration ID, certificate type and app unique ID under the JSON
 * keys given by SerializedName. One constructor sets the first three; the other also sets the
 * unique ID. The certificate type is set only through its setter.
 */
package com.jalbebex.framework.service.cloudclient.app.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class RegNotification extends HubbleRequest {
	/**
	 * Primitive int, so it is always written to JSON, unlike the String fields, which Gson omits
	 * when null by default.
	 */
	@SerializedName("id")
	private int appId;

	@SerializedName("notification_type")
	private String mNotificationType;

	@SerializedName("registration_id")
	private String mAppRegID;

	@SerializedName("cert_type")
	private String mCertType;

	@SerializedName("app_unique_id")
	private String mAppUniqueID;

	/**
	 * Set by both constructors and serialized under "id".
	 */
	public int getAppId() {
		return appId;
	}

	public String getAppRegID() {
		return mAppRegID;
	}

	public String getAppUniqueID() {
		return mAppUniqueID;
	}

	public String getCertType() {
		return mCertType;
	}

	public String getNotificationType() {
		return mNotificationType;
	}

	/**
	 * Returns this so calls can be chained, unlike the other setters, which return void.
	 */
	public RegNotification setAppId(int appId) {
		this.appId = appId;
		return this;
	}

	public void setAppRegID(String strAppRegID) {
		this.mAppRegID = strAppRegID;
	}

	public void setAppUniqueID(String strAppUniqueID) {
		this.mAppUniqueID = strAppUniqueID;
	}

	public void setCertType(String strCertType) {
		this.mCertType = strCertType;
	}

	public void setNotificationType(String strNotificationType) {
		this.mNotificationType = strNotificationType;
	}

	public RegNotification(String strRequestID, int appId, String strNotificationType, String strAppRegID) {
		super(strRequestID);
		this.appId = appId;
		this.mNotificationType = strNotificationType;
		this.mAppRegID = strAppRegID;
	}

	/**
	 * Same as the four-argument constructor plus mAppUniqueID, which otherwise stays null and is
	 * left out of the JSON.
	 */
	public RegNotification(String strRequestID, int appId, String strNotificationType, String strAppRegID,
			String strAppUniqueID) {
		super(strRequestID);
		this.appId = appId;
		this.mNotificationType = strNotificationType;
		this.mAppRegID = strAppRegID;
		this.mAppUniqueID = strAppUniqueID;
	}
	
}
