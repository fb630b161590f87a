/*
 * Settings for starting a media session; RTMPSessionManager reads the auth token, registration ID,
 * client type and secure flag from it to build its session request. The session type is stored but
 * never read by that flow.
 */
package com.jalbebex.framework.service.multimedia;

public class MediaSessionConfig {
	
	/**
	 * Public and also reachable through its accessors, so either path can change it.
	 */
	public MediaSessionType mediaSessionType;
	private String mClientType;
	private String mAuthToken;
	private String mRegistrationID;
	/**
	 * Defaults to false until setSecure is called.
	 */
	private boolean mSecure;
	
	public String getAuthToken() {
		return mAuthToken;
	}
	public String getClientType() {
		return mClientType;
	}
	public MediaSessionType getMediaSessionType() {
		return mediaSessionType;
	}
	public String getRegistrationID() {
		return mRegistrationID;
	}
	public boolean isSecure() { return mSecure; }
	public void setAuthToken(String authToken) {
		this.mAuthToken = authToken;
	}
	public void setClientType(String clientType) {
		this.mClientType = clientType;
	}
	public void setMediaSessionType(MediaSessionType mediaSessionType) {
		this.mediaSessionType = mediaSessionType;
	}
	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}
	public void setSecure(boolean mSecure) { this.mSecure = mSecure; }

}
