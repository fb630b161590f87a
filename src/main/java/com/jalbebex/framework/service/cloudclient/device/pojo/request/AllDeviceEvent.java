/*
 * Collects query options for fetching events across devices: an alert filter, paging, a cut-off
 * time, registration ids, an event code and an event-data flag. Callers fill it through setters
 * and read it back through getters; the class itself only stores values.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class AllDeviceEvent extends HubbleRequest {

	private String mAlerts; // Provide alerts

	/**
	 * Both paging values stay at -1 until setPage or setSize is called.
	 */
	private int mPage = -1; // Asking for page number
	private int mSize = -1; // Amount of events asking for 
	
	private String mBeforeTime; // Time before when a set of events required
	private String mRegistrationIDs; // Getting registration ids
	
	private String mEventCode; // Setting the event code
	private boolean isEventDataRequired = false;
	
	public AllDeviceEvent(String token) {
		super(token);
	}

	public String getAlerts() {
		return mAlerts;
	}

	public String getBeforeStartTime() {
		return mBeforeTime;
	}
	
	public String getEventCode() {
		return mEventCode;
	}
	public int getPage() {
		return mPage;
	}
	
	public String getRegistrationIDs() {
		return mRegistrationIDs;
	}
	
	public int getSize() {
		return mSize;
	}

	public boolean isEventDataRequired() {
		return isEventDataRequired;
	}

	public void setAlerts(String alerts) {
		mAlerts = alerts;
	}

	/**
	 * Sets mBeforeTime, the value that getBeforeStartTime reads back.
	 */
	public void setBeforeStartTime(String beforeTime) {
		mBeforeTime = beforeTime;
	}

	public void setEventCode(String eventCode) {
		mEventCode = eventCode;
	}

	public void setEventDataRequired(boolean isEventDataRequired) {
		this.isEventDataRequired = isEventDataRequired;
	}

	public void setPage(int page) {
		mPage = page;
	}
	
	/**
	 * Despite the singular name, it stores into mRegistrationIDs, the value that
	 * getRegistrationIDs returns.
	 */
	public void setRegistrationID(String registrationIDs) {
		mRegistrationIDs = registrationIDs;
	}
	
	public void setSize(int size) {
		mSize = size;
	}

}
