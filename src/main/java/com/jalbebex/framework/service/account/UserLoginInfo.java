package com.jalbebex.framework.service.account;

/**
 * Log-in form holder passed to AccountManagement.userlogin: the login (user name or email) and the
 * password.
 */
public class UserLoginInfo {
	public String userName;
	public String password;

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
