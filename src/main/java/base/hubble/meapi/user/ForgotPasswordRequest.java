/*
 * Builds a POST to /v1/users/forgot_password.json whose JSON body holds the user id under the key
 * login, and reads the reply as a SimpleJsonResponse.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;
import base.hubble.meapi.SimpleJsonResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordRequest extends JsonRequest {
	private static final String FORGOT_PASSWORD_URI = "/v1/users/forgot_password.json";

	private static final String FORGOT_PASSWORD_PARAM_USER_ID = "login";

	public ForgotPasswordRequest(String userId) {
		Map paramMap = new HashMap();
		// The URL is set before the map is filled; setJsonData still runs last, after the login
		// entry is in place.
		setUrl(PublicDefines.getServerURL() + FORGOT_PASSWORD_URI);
		paramMap.put(FORGOT_PASSWORD_PARAM_USER_ID, userId);
		setMethod("POST");
		setJsonData(paramMap);
	}

	public SimpleJsonResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (SimpleJsonResponse) getResponse(SimpleJsonResponse.class);
	}
}
