/*
 * Holds a user's credentials, contact details and password-change fields as public mutable fields.
 */
package com.jalbebex.framework.service.account;

public class AuthorizationInfo {
	public String AppInfo;
	public String userName;
	public String accesstoken;
	public String email;
	public long telno;

	//For changing pswd
	public String currpassword;
	public String newpassword;

}
