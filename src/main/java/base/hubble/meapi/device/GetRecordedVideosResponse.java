package base.hubble.meapi.device;

import base.hubble.meapi.JsonResponse;

/**
 * This class describes response of GetRecordedVideos request.  
 */
public class GetRecordedVideosResponse extends JsonResponse {

	private GetRecordedVideosResponseData data;
	
	/**
	 * Get all events
	 * @return All events
	 */
	public Event[] getEvents() {
		// Throws NullPointerException when the response had no data object.
		return data.getEvent();
	}
}
