/*
 * Holds the events array that GetRecordedVideosResponse returns from getEvents.
 */
package base.hubble.meapi.device;

public class GetRecordedVideosResponseData {

	private Event[] events;
	
	public Event[] getEvent() {
		return events;
	}	
}
