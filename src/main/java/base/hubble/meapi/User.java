/*
 * Static entry points for account operations: login, registration, password change and reset, user
 * information and upload tokens. Each method builds the matching request object from its arguments
 * and returns that object's getResponse() result, so IOException and timeouts reach the caller.
 * Methods keyed by a user token send nothing and return null when the token is null or empty.
 * Callers must therefore handle a null result as well as a failed response.
 */
package base.hubble.meapi;

import base.hubble.meapi.user.ChangePasswordRequest;
import base.hubble.meapi.user.ForgotPasswordRequest;
import base.hubble.meapi.user.LoginRequest;
import base.hubble.meapi.user.LoginRequest2;
import base.hubble.meapi.user.LoginResponse;
import base.hubble.meapi.user.LoginResponse2;
import base.hubble.meapi.user.LogoutRequest;
import base.hubble.meapi.user.RegisterRequest;
import base.hubble.meapi.user.ResetPasswordRequest;
import base.hubble.meapi.user.ResetUploadTokenRequest;
import base.hubble.meapi.user.ResetUploadTokenResponse;
import base.hubble.meapi.user.UpdateUserInfoRequest;
import base.hubble.meapi.user.UploadTokenRequest;
import base.hubble.meapi.user.UploadTokenResponse;
import base.hubble.meapi.user.UserInfoRequest;
import base.hubble.meapi.user.UserInformation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

public class User
{
	/**
	 * Both passwords are passed on as given, with no local check.
	 */
	public static UserInformation changePassword(String userToken, String oldPassword, String newPassword) throws MalformedURLException, SocketTimeoutException, IOException
	{
		ChangePasswordRequest request = new ChangePasswordRequest(userToken, oldPassword, newPassword);
		return request.getResponse();		
	}
	
	/**
	 * Takes only an email, like resetPasswordRequest, but builds a different request class.
	 */
	public static SimpleJsonResponse forgotPassword(String email) throws SocketTimeoutException, MalformedURLException, IOException
	{
		ForgotPasswordRequest request = new ForgotPasswordRequest(email);
		return request.getResponse();
	}
	
	public static UserInformation getUserInfo(String userToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		// A null or empty token returns null without a request; the upload-token, reset and update
		// methods use the same guard.
		if (userToken != null && userToken.length() > 0)
		{
			UserInfoRequest request = new UserInfoRequest(userToken);
			return request.getResponse();
		}
		return null;		
	}
	
	public static UploadTokenResponse getUserUploadToken(String userToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if (userToken != null && userToken.length() > 0)
		{
			UploadTokenRequest request = new UploadTokenRequest(userToken);
			return request.getResponse();
		}
		return null;		
	}
	
	public static LoginResponse login(String username, String password) throws MalformedURLException, SocketTimeoutException, IOException
	{
		LoginRequest request = new LoginRequest(username, password);
		return request.getResponse();
	}

	/**
	 * Same arguments as login, but builds LoginRequest2 and returns a LoginResponse2.
	 */
	public static LoginResponse2 login2(String username, String password) throws SocketTimeoutException, MalformedURLException, IOException
	{
		LoginRequest2 request = new LoginRequest2(username, password);
		return request.getResponse();
	}

	public static SimpleJsonResponse logout(String uploadToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		LogoutRequest request = new LogoutRequest(uploadToken);
		return request.getResponse();
	}
	
	public static UserInformation register(String email, String password , String name) throws MalformedURLException, SocketTimeoutException ,IOException
	{
		// The arguments reach RegisterRequest in the order email, name, password, unlike this
		// method's own parameter order; keep both in step when changing either signature.
		RegisterRequest request = new RegisterRequest(email ,name ,password );
		return request.getResponse();
	}
	
	public static SimpleJsonResponse resetPasswordRequest(String email) throws MalformedURLException, SocketTimeoutException, IOException
	{
		ResetPasswordRequest request = new ResetPasswordRequest(email);
		return request.getResponse();
	}
	
	public static ResetUploadTokenResponse resetUserUploadToken(String userToken) throws MalformedURLException, SocketTimeoutException, IOException
	{
		if (userToken != null && userToken.length() > 0)
		{
			ResetUploadTokenRequest request = new ResetUploadTokenRequest(userToken);
			return request.getResponse();
		}
		return null;		
	}
	
	public static UserInformation updateUserInfo(String userToken, String jsonData ) throws MalformedURLException, SocketTimeoutException, IOException
	{
		// Only the token is checked; jsonData is passed on as given, null included.
		if (userToken != null && userToken.length() > 0)
		{
			UpdateUserInfoRequest request = new UpdateUserInfoRequest(userToken, jsonData);
			return request.getResponse();
		}
		return null;
	}
}

/* EOF */
