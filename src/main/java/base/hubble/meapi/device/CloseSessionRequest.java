/*
 * Builds a DELETE request that closes a device session on a given channel and returns the reply as
 * a CloseSessionResponse, whose data nests a CloseSessionDeviceResponse.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class CloseSessionRequest extends JsonRequest {
	
	private static final String CLOSE_SESSION_URI = "/v1/devices/%s/close_session.json?channed_id=%s&api_key=%s";
	public CloseSessionRequest(final String accessToken, final String id, final String channelId) {
		String url;
		// Arguments follow the placeholders: id into the path, channelId into the channed_id query
		// parameter, then the token as api_key.
		url = String.format(CLOSE_SESSION_URI, id, channelId, accessToken);
		setUrl(PublicDefines.getServerURL() + url);
		setMethod("DELETE");
	}

	public CloseSessionResponse getResponse() throws SocketTimeoutException,
			MalformedURLException, IOException {
		final CloseSessionResponse response = getResponse(CloseSessionResponse.class);
		return response;
	}
}
