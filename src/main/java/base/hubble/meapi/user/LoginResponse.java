/*
 * Reads the access token from the data object of a login reply; a reply without data makes
 * getAccessToken throw NullPointerException.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonResponse;

public class LoginResponse extends JsonResponse {
	public class LoginResult {
		private String access_token;
	}

	private LoginResult data;

	public String getAccessToken() {
		return data.access_token;
	}
}
