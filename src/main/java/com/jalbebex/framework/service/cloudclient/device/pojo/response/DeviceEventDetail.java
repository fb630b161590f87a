/*
 * Wraps a paged event list sent under the "data" key. The outer getters expose the totals and the
 * event array, and each one checks whether the payload was decoded.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

public class DeviceEventDetail extends HubbleResponse {

	@SerializedName("data")
	private DeviceEventResponse mv2DeviceEventResponse;

	/**
	 * Returns null, not an empty array, when no data object was decoded.
	 */
	public EventResponse[] getEventResponse() {
		if(mv2DeviceEventResponse != null) {
			return mv2DeviceEventResponse.mEventResponse;
		} else {
			return null;
		}
	}

	/**
	 * A return of -1 means the data object was absent, which tells that case apart from a real
	 * count of 0.
	 */
	public int getTotalEvents() {

		if(mv2DeviceEventResponse != null) {
			
			return mv2DeviceEventResponse.mTotalEvents;
		} else {
			return -1;
		}
	}

	public int getTotalPages() {

		if(mv2DeviceEventResponse != null) {
			
			return mv2DeviceEventResponse.mTotalPages;
		} else {
			
			return -1;
		}

	}

	/**
	 * Each event is appended with a trailing comma, so three events print as "[ a,b,c,]".
	 */
	public String toString() {
		if(getEventResponse() != null) {
			String evntStr = " { Total Event :- "+ getTotalEvents() + " \n Total Page :- "+getTotalPages();
			EventResponse[] evnArray = getEventResponse();
			evntStr+=" Data :- [ ";
			for (int i = 0; i < evnArray.length; i++) {
				evntStr += evnArray[i].toString() +",";
			}

			evntStr+="]";
			return evntStr;
			
		} else {
			return " { Total Event :- "+ getTotalEvents() + " \n Total Page :- "+getTotalPages();
			
		}
	}

	/**
	 * Holds the decoded payload. Its fields are private, but Java lets the enclosing class read an
	 * inner class's private members, so the outer getters can reach them.
	 */
	public class DeviceEventResponse {

		@SerializedName("total_events")
		private int mTotalEvents;
		@SerializedName("total_pages")
		private int mTotalPages;
		@SerializedName("events")
		private EventResponse[] mEventResponse;


	}
}
