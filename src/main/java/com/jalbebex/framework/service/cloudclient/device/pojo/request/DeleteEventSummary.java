/*
 * Request for deleting the event summary of one device for a given day. The constructor sets the
 * registration id, and the day, bound to the "day" key, is set later through setEventSummaryDay.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class DeleteEventSummary extends HubbleRequest {

	@Expose(serialize = false, deserialize = false)
	private String mRegistrationID;

	@SerializedName("day")
	private String mEventSummaryDay;

	public DeleteEventSummary(String eToken, String registrationID) {
		super(eToken);
		this.mRegistrationID = registrationID;
	}

	public String getEventSummaryDay() {
		return mEventSummaryDay;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public void setEventSummaryDay(String eventSummaryDay) {
		this.mEventSummaryDay = eventSummaryDay;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

}
