/*
 * Builds a POST request, with no body set here, that opens a talk-back session for a device and
 * reads the reply as a CreateTalkbackSessionResponse carrying session key and stream id.
 */
package base.hubble.meapi.device;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class CreateTalkbackSessionRequest extends JsonRequest {

	private static final String CREATE_TALKBACK_SESSION_URL = "/v1/devices/%s/create_talkback_session.json?api_key=%s";

	public CreateTalkbackSessionRequest(final String accessToken, final String regId) {
		// regId fills the path and accessToken the api_key value, in that order; swapping the
		// arguments would put the token into the path.
		String url = String.format(CREATE_TALKBACK_SESSION_URL, regId, accessToken);
		setUrl(PublicDefines.getServerURL() + url);
        setMethod("POST");
	}

	public CreateTalkbackSessionResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		final CreateTalkbackSessionResponse response = getResponse(CreateTalkbackSessionResponse.class);

		return response;
	}
}
