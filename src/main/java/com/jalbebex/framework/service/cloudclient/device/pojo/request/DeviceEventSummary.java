/*
 * Summary query for one device whose registration id comes from the constructor, with day, window,
 * week and month strings that stay null until their setters are called. None of the fields is
 * annotated for Gson, and the class only stores and returns the values.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeviceEventSummary extends HubbleRequest {
	private String mRegistrationID;
	private String mDay;
	private String mWindow;
	private String mWeek;
	private String mMonth;

	public DeviceEventSummary(String eToken, String registrationID) {
		super(eToken);
		this.mRegistrationID = registrationID;
	}

	public String getDay() {
		return mDay;
	}

	public String getMonth() {
		return mMonth;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public String getWeek() {
		return mWeek;
	}

	public String getWindow() {
		return mWindow;
	}

	public void setDay(String day) {
		this.mDay = day;
	}

	public void setMonth(String month) {
		this.mMonth = month;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

	public void setWeek(String week) {
		this.mWeek = week;
	}

	public void setWindow(String window) {
		this.mWindow = window;
	}
}
