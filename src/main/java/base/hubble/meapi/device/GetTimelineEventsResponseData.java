package base.hubble.meapi.device;

import base.hubble.database.TimelineEvent;

/**
 * This class describes the response data from Hubble. it will only return events, but we create a class to wrap this extra data object
 * 
 */
public class GetTimelineEventsResponseData {

	/**
	 * All of the timeline events.
	 */
	private TimelineEvent[] events;

	/**
	 * Get the list of timeline events.
	 */
	public TimelineEvent[] getEvents() {
		// Null when the server sent no events key.
		return events;
	}	
	
}
