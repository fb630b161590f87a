package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Request body for opening a session for one device. The constructor sets the registration id and
 * client type; the NAT address, NAT port and secure flag are filled in afterwards through setters.
 */
public class CreateSession extends HubbleRequest {

	@Expose(serialize = false, deserialize = false)
	private String mRegistrationID;

	@SerializedName("client_type")
	private String mClientType;

	@SerializedName("client_nat_ip")
	private String mClientNatIP;

	/**
	 * An int, so it reads as 0 until setClientNatPort is called.
	 */
	@SerializedName("client_nat_port")
	private int mClientNatPort;
	
	/**
	 * Bound to the "secure" key, and false unless setSecureSession(true) is called.
	 */
	@SerializedName("secure")
	private boolean isSecureSession = false;

	public CreateSession(String eToken, String registrationID,
			String clientType) {
		super(eToken);
		this.mRegistrationID = registrationID;
		this.mClientType = clientType;
	}

	public String getClientNatIP() {
		return mClientNatIP;
	}

	public int getClientNatPort() {
		return mClientNatPort;
	}

	public String getClientType() {
		return mClientType;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public boolean isSecureSession() {
		return isSecureSession;
	}

	public void setClientNatIP(String clientNatIP) {
		this.mClientNatIP = clientNatIP;
	}

	public void setClientNatPort(int clientNatPort) {
		this.mClientNatPort = clientNatPort;
	}

	public void setClientType(String clientType) {
		this.mClientType = clientType;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

	public void setSecureSession(boolean isSecureSession) {
		this.isSecureSession = isSecureSession;
	}

}
