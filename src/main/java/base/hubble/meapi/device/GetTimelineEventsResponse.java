package base.hubble.meapi.device;

import base.hubble.database.TimelineEvent;
import base.hubble.meapi.JsonResponse;

/**
 * This class describes a response to get timeline events as a JSON response.
 * 
 */
public class GetTimelineEventsResponse extends JsonResponse {

	/**
	 * A data object containing the following fields:
	 * array of TimelineEvent - timeline events.
	 */
	private GetTimelineEventsResponseData data;

	/**
	 * A method to get the list of events.
	 * 
	 * @return An array of TimelineEvents as returned from Hubble.
	 * 
	 * @see TimelineEvent
	 */
	public TimelineEvent[] getEvents() {
		// Throws NullPointerException when the response had no data object.
		return data.getEvents();
	}
}
