package com.jalbebex.framework.service.account;

/**
 * Sign-up form holder passed to AccountManagement.registerUser; the getters and setters read and
 * write the same public fields.
 */
public class UserRegInfo {
	public String userName;
	public String email;
	public String password;
	public String confirmpassword;

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmpassword(String confirmpassword) {
		this.confirmpassword = confirmpassword;
	}
}
