package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;
import base.hubble.meapi.SimpleJsonResponse;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Builds a DELETE that removes the listed events of one device.
 */
public class DeleteEventRequest extends JsonRequest{

	private static final String DELETE_URI = "/v1/devices/%s/events.json?api_key=%s&event_ids=%s";

	/**
	 * Constructor of the class.
	 *
	 * @param accessToken
	 *            access token.
	 * @param id
	 *            ID of the device.
	 * @param eventIDs
	 *            the event IDs.
	 */
	public DeleteEventRequest(final String accessToken, final String id, final String eventIDs) {
		// eventIDs is URL-encoded so separators like commas survive as one query value; the
		// one-argument encode uses the platform default charset.
		String url = String.format(DELETE_URI, id, accessToken, URLEncoder.encode(eventIDs));
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("DELETE");
	}

	public SimpleJsonResponse getResponse() throws IOException {
		final SimpleJsonResponse response = getResponse(SimpleJsonResponse.class);
		return response;
	}
}
