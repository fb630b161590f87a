/*
 * Builds a POST to /v1/users/{id}/reset_password.json with an empty JSON body and reads the reply
 * as a SimpleJsonResponse.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;
import base.hubble.meapi.SimpleJsonResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class ResetPasswordRequest extends JsonRequest {
	private static final String RESET_PASSWORD_URI = "/v1/users/%s/reset_password.json";

	public ResetPasswordRequest(String userId) {
		// An empty map is still set as the JSON data.
		HashMap param = new HashMap();
		// The user id goes into the path unescaped, so userId 42 gives
		// /v1/users/42/reset_password.json.
		setUrl(PublicDefines.getServerURL() + String.format(RESET_PASSWORD_URI, userId));
		setMethod("POST");
		setJsonData(param);
	}
	public SimpleJsonResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (SimpleJsonResponse) getResponse(SimpleJsonResponse.class);
	}
}
