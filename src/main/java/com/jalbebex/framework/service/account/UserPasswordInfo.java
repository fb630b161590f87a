/*
 * Holds the inputs of a password change: user name, phone number, access token, and the current,
 * new and confirmation passwords. They are reachable both as public fields and through accessors.
 */
package com.jalbebex.framework.service.account;

public class UserPasswordInfo {
	public String msidnno;
	public String userName;
	public String accesstoken;
	public String currpassword;
	public String confirmpassword;
	public String newpassword;

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getConfirmpassword() {
		return confirmpassword;
	}

	public String getCurrpassword() {
		return currpassword;
	}

	public String getNewpassword() {
		return newpassword;
	}

	/**
	 * Returns msidnno; it has no matching setter, so the value is set only by assigning the public
	 * field.
	 */
	public String getPhoneNumber() {
		return msidnno;
	}

	public String getUserName() {
		return userName;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public void setConfirmpassword(String confirmpassword) {
		this.confirmpassword = confirmpassword;
	}

	public void setCurrentPassword(String currpaswd) {
		this.currpassword = currpaswd;
	}

	public void setNewPassword(String newpaswd) {
		this.newpassword = newpaswd;
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	/**
	 * Has the same effect as setCurrentPassword and leaves newpassword unchanged.
	 */
	public void updatePassword(String paswd) {
		this.currpassword = paswd;
	}
}
