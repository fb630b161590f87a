package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * This class describes a request to get timeline events as a JSON request.
 * 
 */
public class GetTimelineEventsRequest extends JsonRequest {

	/**
	 * Base path of the v2 timeline endpoint; optional filters are appended after the api_key
	 * parameter.
	 */
	private static final String TIMELINE_URI = "/v2/devices/%s/events.json?api_key=%s";

	/**
	 * This method builds the timeline event url.
	 * 
	 * @param apiKey The api key.
	 * @param deviceId The device id of the device's timeline events to get
	 * @param beforeStartTime (OPTIONAL) Sent as before_start_time when not null.
	 * @param eventCode (OPTIONAL) Sent as event_code when not null.
	 * @param alerts (OPTIONAL) Sent as alerts when not null.
	 * @param page (OPTIONAL) What page of the timeline results to return; omitted when negative.
	 * @param size (OPTIONAL) The number of results per page to return; omitted when negative.
	 * 
	 * @return String URL to get the device's timeline events.
	 */
	private String buildRequestURL(String apiKey, String deviceId, String beforeStartTime, String eventCode, String alerts, int page, int size) {
		// Because the base already has a query string, every optional filter is added with a
		// leading ampersand.
		String url = String.format(TIMELINE_URI, deviceId, apiKey);
		
		// Null skips the filter; an empty string is still sent as an empty value. String values
		// are not URL-encoded.
		if (beforeStartTime != null) {
			url += "&before_start_time=" + beforeStartTime;
		}
		
		if (eventCode != null) {
			url += "&event_code=" + eventCode;
		}
		
		if (alerts != null) {
			url += "&alerts=" + alerts;
		}
		
		// Zero is a valid page and is sent; only negative values leave it out. For example page 0
		// and size -1 give "&page=0" only.
		if (page >= 0) {
			url += "&page=" + page;
		}
		
		if (size >= 0) {
			url += "&size=" + size;
		}
		
		return url;
	}

	/**
	 * Construct a timeline event request without any of the optional filters.
	 */
	public GetTimelineEventsRequest(String apiKey, String deviceId) {
		// -1 for page and size keeps them out of the URL, so the server's own defaults apply.
		String url = buildRequestURL(apiKey, deviceId, null, null, null, -1, -1);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("GET");
	}

	/**
	 * Method to get the response to a timeline event request.
	 * 
	 * @return GetTimelineEventsResponse A timeline event response object.
	 * @throws IOException 
	 * @throws SocketTimeoutException 
	 * @throws MalformedURLException 
	 */
	public GetTimelineEventsResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (GetTimelineEventsResponse) super.getResponse(GetTimelineEventsResponse.class);
	}

	/**
	 * Creates a new request for timeline events.
	 * 
	 * @param apiKey The api key to use when accessing the data.
	 * @param device_id The device ID of the device to get timeline data on.
	 * @param before_start_time (OPTIONAL) Sent as before_start_time when not null.
	 * @param event_code (OPTIONAL) Sent as event_code when not null.
	 * @param alerts (OPTIONAL) Sent as alerts when not null.
	 * @param page (OPTIONAL) What page of the timeline results to return; omitted when negative.
	 * @param size (OPTIONAL) The number of results per page to return; omitted when negative.
	 */
	public GetTimelineEventsRequest(String apiKey, String device_id, String before_start_time, String event_code, String alerts, int page, int size) {
		// Same URL rules as the short constructor; pass null or a negative number to leave any
		// filter out.
		String url = buildRequestURL(apiKey, device_id, before_start_time, event_code, alerts, page, size);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("GET");
	}

}
