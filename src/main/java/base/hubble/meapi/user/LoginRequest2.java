/*
 * Builds a POST to /v1/users/authentication_token with the same login and password body as
 * LoginRequest, and reads the reply as a LoginResponse2 that carries an authentication token.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest2 extends JsonRequest{
	/**
	 * Unlike the path in LoginRequest, this one has no .json suffix.
	 */
	private static final String LOGIN_URI = "/v1/users/authentication_token";

	private static final String LOGIN_PARAM1 = "login";
	private static final String LOGIN_PARAM2 = "password";

	public LoginRequest2(String userId, String password) {
		Map paramMap = new HashMap();
		paramMap.put(LOGIN_PARAM1, userId);
		paramMap.put(LOGIN_PARAM2, password);

		setUrl(PublicDefines.getServerURL() + LOGIN_URI);
		setMethod("POST");
		setJsonData(paramMap);
	}

	public LoginResponse2 getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (LoginResponse2) getResponse(LoginResponse2.class);
	}
}
