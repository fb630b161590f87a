/*
 * Builds a POST to /v1/users/register.json that sends a new account's name, email and password as
 * a JSON body, and reads the created user back as a UserInformation.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends JsonRequest {
	private static final String REGISTER_URI = "/v1/users/register.json";

	private static final String REGISTER_PARAM1 = "name";
	private static final String REGISTER_PARAM2 = "email";
	private static final String REGISTER_PARAM3 = "password";
	private static final String REGISTER_PARAM4 = "password_confirmation";

	public RegisterRequest(String userId, String password, String email) {
		Map paramMap = new HashMap();
		// The userId argument is stored under name; note that the constructor takes password
		// before email.
		paramMap.put(REGISTER_PARAM1, userId);
		paramMap.put(REGISTER_PARAM2, email);
		paramMap.put(REGISTER_PARAM3, password);
		// The password is repeated as password_confirmation so the two always agree.
		paramMap.put(REGISTER_PARAM4, password);
		setUrl(PublicDefines.getServerURL() + REGISTER_URI);
		setMethod("POST");
		setJsonData(paramMap);
	}

	public UserInformation getResponse() throws MalformedURLException, SocketTimeoutException, IOException {
		return (UserInformation) getResponse(UserInformation.class);
	}
}
