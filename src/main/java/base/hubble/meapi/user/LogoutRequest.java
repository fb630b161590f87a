/*
 * Builds a DELETE to /v1/users/remove_token.json that names the token to drop in the api_key query
 * parameter, sends no JSON body, and reads the reply as a SimpleJsonResponse.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;
import base.hubble.meapi.SimpleJsonResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class LogoutRequest extends JsonRequest {
	private static final String LOGOUT_URI = "/v1/users/remove_token.json?api_key=%s";

	public LogoutRequest(String accessToken) {
		// A token tok gives remove_token.json?api_key=tok.
		String path = String.format(LOGOUT_URI, accessToken);
		setUrl(PublicDefines.getServerURL() + path);
		setMethod("DELETE");
	}

	public SimpleJsonResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (SimpleJsonResponse) getResponse(SimpleJsonResponse.class);
	}
}
