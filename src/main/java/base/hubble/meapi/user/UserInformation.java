/*
 * Exposes a user record from a JSON reply through getters that each read one field of the nested
 * data object, so every getter throws NullPointerException when data is null.
 */
package base.hubble.meapi.user;

import base.hubble.meapi.JsonResponse;

import java.util.Date;

public class UserInformation extends JsonResponse {
	public class RegisterResult {
		private int id;
		private String name;
		private String email;
		private String role;
		private String authentication_token;
		private String accepted_policy;
		private Date created_at;
		private Date updated_at;
	}

	private RegisterResult data;

	public String getEmail() {
		return data.email;
	}

	public int getId() {
		return data.id;
	}

	public String getName() {
		return data.name;
	}

	public String getRole() {
		return data.role;
	}

	public String getAuthenticationToken() {
		return data.authentication_token;
	}

	/**
	 * The name suggests a policy version, but the method returns the accepted_policy string as it
	 * is stored.
	 */
	public String getAcceptedPolicyVersion() {
		return data.accepted_policy;
	}

	public Date getCreatedAt() {
		return data.created_at;
	}

	public Date getUpdatedAt() {
		return data.updated_at;
	}
}
