/*
 * Builds a GET request for a device's playlist, filtered by the event value passed as cmd, and
 * returns the reply as GetRecordedVideosResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class GetRecordedVideosRequest extends JsonRequest {

	private static final String GET_RECORD_VIDEOS_URL = "/v1/devices/%s/playlist.json?event=%s&api_key=%s";
	
	public GetRecordedVideosRequest(final String apiKey, final String registrationId, final String cmd) {
		
		// The arguments are reordered to match the URL: registration id goes in the path, then cmd
		// as event, then the api key.
		String url = String.format(GET_RECORD_VIDEOS_URL, registrationId, cmd, apiKey);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("GET");
	}

	public GetRecordedVideosResponse getResponse() throws SocketTimeoutException, MalformedURLException, IOException {
		return (GetRecordedVideosResponse)super.getResponse(GetRecordedVideosResponse.class);					
	}
}
