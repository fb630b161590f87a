/*
 * Builds a POST to /v1/users/create_token.json with the login and password in a JSON body, and
 * reads the reply as a LoginResponse, whose getAccessToken returns the token.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends JsonRequest {
	private static final String LOGIN_URI = "/v1/users/create_token.json";

	/**
	 * The user id is sent under login and the password under password.
	 */
	private static final String LOGIN_PARAM1 = "login";
	private static final String LOGIN_PARAM2 = "password";

	public LoginRequest(String userId, String password) {

		Map paramMap = new HashMap();
		paramMap.put(LOGIN_PARAM1, userId);
		paramMap.put(LOGIN_PARAM2, password);
		setUrl(PublicDefines.getServerURL() + LOGIN_URI);

		setMethod("POST");
		setJsonData(paramMap);
	}

	public LoginResponse getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (LoginResponse) getResponse(LoginResponse.class);
	}
}
