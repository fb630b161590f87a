/*
 * Query options for one device's events: event code, profile id, a time window with before and
 * after bounds, paging, an alert filter, and flags for child events and event data. The
 * constructor sets the registration id, and everything else comes through setters. None of the
 * fields carries a Gson annotation.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeviceEvent extends HubbleRequest {
	private String mRegistrationID;

	private String mEventCode;
	private String mProfileID;
	private String mBeforeTime;
	/**
	 * The paging values stay at -1 until setPage or setSize is called.
	 */
	private int mPage = -1;
	private int mSize = -1;
	private String mAfterTime;
	/**
	 * Both boolean flags start false.
	 */
	private boolean includeChildEvents = false;
	private String mAlerts; // Provide alerts
	private boolean isEventDataRequired = false;

	public DeviceEvent(String eToken, String registrationID) {
		super(eToken);
		this.mRegistrationID = registrationID;
	}

	/**
	 * The start-time accessors read and write mAfterTime and mBeforeTime.
	 */
	public String getAfterStartTime() {
		return mAfterTime;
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

	public String getProfileID() {
		return mProfileID;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public int getSize() {
		return mSize;
	}

	public boolean includeChildEvent() {
		return includeChildEvents;
	}

	public boolean isEventDataRequired() {
		return isEventDataRequired;
	}

	public void setAfterStartTime(String afterTime) {
		mAfterTime = afterTime;
	}

	public void setAlerts(String alerts) {
		mAlerts = alerts;
	}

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

	public void setProfileID(String profileID) {
		this.mProfileID = profileID;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

	public void setSize(int size) {
		mSize = size;
	}

	/**
	 * Shares its name with the getter; this overload, with a boolean argument, is the setter.
	 */
	public void includeChildEvent(boolean childEvents) {
		this.includeChildEvents = childEvents;
	}
}
