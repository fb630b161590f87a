package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

/**
 * Request for deleting events of one device, carrying the event ids and whether child events go
 * too; the registration id is set by the constructor.
 */
public class DeleteEvent extends HubbleRequest {

	@Expose(serialize = false, deserialize = false)
	private String mRegistrationID;

	/**
	 * A single string bound to "event_ids"; getEventCode and setEventCode read and write it
	 * despite their names.
	 */
	@SerializedName("event_ids")
	private String mEventList;

	/**
	 * A primitive boolean, so it is false unless setDeleteChildEvents(true) is called.
	 */
	@SerializedName("delete_child_events")
	private boolean mDeleteChildEvents;

	public DeleteEvent(String eToken, String registrationID) {
		super(eToken);
		this.mRegistrationID = registrationID;
	}

	public String getEventCode() {
		return mEventList;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public boolean isDeleteChildEvents() {
		return mDeleteChildEvents;
	}

	public void setDeleteChildEvents(boolean deleteChildEvents) {
		this.mDeleteChildEvents = deleteChildEvents;
	}
	
	public void setEventCode(String eventlist) {
		this.mEventList = eventlist;
	}

	public void setRegistrationID(String registrationID) {
		this.mRegistrationID = registrationID;
	}

}
