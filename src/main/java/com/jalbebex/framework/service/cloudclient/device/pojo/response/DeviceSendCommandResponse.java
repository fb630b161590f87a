/*
 * Records the result of one command sent to a device: its id and registration id, the command
 * text, a numeric response code and a body string. It does not extend HubbleResponse, and its
 * setters let code fill it directly as well as through Gson.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;

public class DeviceSendCommandResponse {
	
	@SerializedName("device_id")
	private int mDeviceID;
	@SerializedName("registration_id")
	private String mDeviceRegID;
	@SerializedName("command")
	private String mSentCommand;
	/**
	 * device_response_code is an int, so a missing key reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	@SerializedName("device_response_code")
	private int mCommandResponseCode;
	@SerializedName("body")
	private String mBody;
	
	public String getBody() {
		return mBody;
	}
	public int getCommandResponseCode() {
		return mCommandResponseCode;
	}
	public int getDeviceID() {
		return mDeviceID;
	}
	public String getDeviceRegID() {
		return mDeviceRegID;
	}
	public String getSentCommand() {
		return mSentCommand;
	}
	public void setBody(String mBody) {
		this.mBody = mBody;
	}
	public void setCommandResponseCode(int mCommandResponseCode) {
		this.mCommandResponseCode = mCommandResponseCode;
	}
	public void setDeviceID(int mDeviceID) {
		this.mDeviceID = mDeviceID;
	}
	public void setDeviceRegID(String mDeviceRegID) {
		this.mDeviceRegID = mDeviceRegID;
	}
	public void setSentCommand(String mSentCommand) {
		this.mSentCommand = mSentCommand;
	}
	
	
	
}
