/*
 * Request body for opening a session tied to one clip. The constructor sets the client type, clip
 * name and clip MD5 sum, and the client NAT IP stays null until setClientNatIP is called.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class CreateFileSession extends HubbleRequest {

	@Expose(serialize = false, deserialize = false)
	private String mRegistrationID;

	@SerializedName("client_type")
	private String mClientType;

	@SerializedName("client_nat_ip")
	private String mClientNatIP;

	@SerializedName("clip_name")
	private String mClipName;
	
	@SerializedName("md5_sum")
	private String mMD5Sum;

	public CreateFileSession(String eToken, String registrationID,
			String clientType, String clipName, String clipMD5SUM) {
		super(eToken);
		this.mRegistrationID = registrationID;
		this.mClientType = clientType;
		this.mClipName = clipName;
		// The clipMD5SUM argument is the value bound to the "md5_sum" key.
		this.mMD5Sum = clipMD5SUM;
	}

	
	public String getClientNatIP() {
		return mClientNatIP;
	}

	public String getClientType() {
		return mClientType;
	}
	
	public String getClipMD5Sum() {
		return mMD5Sum;
	}

	public String getClipName() {
		return mClipName;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public void setClientNatIP(String clientNatIP) {
		this.mClientNatIP = clientNatIP;
	}

	public void setClientType(String clientType) {
		this.mClientType = clientType;
	}
	
	public void setClipMD5Sum(String clipMD5Sum) {
		this.mMD5Sum = clipMD5Sum;
	}

	public void setClipName(String clipName) {
		this.mClipName = clipName;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

}
