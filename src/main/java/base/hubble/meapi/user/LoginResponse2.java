/*
 * Reads the authentication token from the data object of a login reply; a reply without data makes
 * getAuthenticationToken throw NullPointerException.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonResponse;

public class LoginResponse2 extends JsonResponse{
	public class LoginResult {
		private String authentication_token;
	}

	private LoginResult data;

	public String getAuthenticationToken() {
		return data.authentication_token;
	}
}
