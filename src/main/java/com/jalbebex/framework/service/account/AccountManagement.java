/*
 * Turns AccountManager replies into accountMgmtEvent callbacks. Registration, login, name or email
 * lookup, the password reset request, password change, offers and account deletion report to the
 * single AccountMgrListener set through registerCallback, which is read when each reply arrives.
 * Fetching sessions, deleting one, logging out and renewing instead report to a listener passed
 * with each call, and they build their request from SessionInfoManager's tenant, application ID,
 * token type and stored tokens. Success paths pass on the parsed reply or its toString, and most
 * failure paths decode the HTTP error body when there is one.
 */
package com.jalbebex.framework.service.account;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.SessionInfoManager;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.user.AccountManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.service.account.AccountMgrListener.accountMgmtEvent;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.Authentication;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ChangePassword;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.CheckOfferForUser;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.DeleteAccount;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ForgetPassword;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UserLoginSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.AuthResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UpdatedUserDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserActiveSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserExistResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserLoggedSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserReqStatusDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagement {

	/**
	 * Values for isAccountExist's paramType; they only choose whether the reply is reported
	 * through name events or email events, and any other value produces no callback.
	 */
	public static final int USER_ACCOUNT_PARAM_NAME = 1;
	public static final int USER_ACCOUNT_PARAM_EMAIL = 2;

	/**
	 * The one listener for every call that does not take its own; each callback reads it when the
	 * reply arrives and skips notification when it is null.
	 */
	private AccountMgrListener mListener;
	public ProgressDialog pDialog;
	public JSONObject json;

	/**
	 * Replaces any earlier listener, so replies to requests started under the old one are
	 * delivered to the new one.
	 */
	public void registerCallback(AccountMgrListener callback) {
		mListener = callback;
	}

	/**
	 * Replies that arrive after this are dropped, since every callback checks for null first.
	 */
	public void unRegisterCallback() {
		mListener = null;
	}

	/*
	 * API to register user to hubble server
	 */
	public void registerUser(Context context, UserRegInfo regInfo) {

		Register regData = new Register();
		regData.setName(regInfo.getUserName());
		regData.setEmail(regInfo.getEmail());
		regData.setPassword(regInfo.getPassword());
		regData.setConfirmPassword(regInfo.confirmpassword);

		AccountManager accountManager = AccountManager.getInstance(context);
		accountManager.registerRequest(regData,
				new Response.Listener<UserDetails>() {

					@Override
					public void onResponse(UserDetails response) {

						// Packs the reply into a JSON string for the listener. The X-Response-Code
						// header is copied when present, then exactly one of three shapes follows:
						// registration_id when a unique registration number came back; otherwise
						// auth_token and id when an auth token came back; otherwise
						// registration_id and auth_token both as empty strings, which is also what
						// a null response gets. For example, no registration number, token T and
						// id 42 give auth_token T and id "42", plus the header code if any.
						JSONObject regResponse = new JSONObject();
						try {
							if (response != null
									&& response.header
											.get("X-Response-Code") != null) {
								regResponse
										.put("X-Response-Code",
												response.getHeaders().get(
														"X-Response-Code"));
							}
							if (response != null
									&& response.getUniqueRegistrationNumber() != null)
								regResponse
										.put("registration_id",
												response.getUniqueRegistrationNumber());
							else if (response != null
									&& response.getAuthToken() != null) {
								regResponse.put("auth_token",
										response.getAuthToken());
								// Prefixing an empty string stores the id as text, so 42 becomes
								// "42".
								regResponse.put("id", "" + response.getId());
							} else {
								regResponse
										.put("registration_id", "");
								regResponse.put(
										"auth_token",
										"");
							}

						} catch (JSONException regErr) {
							regErr.printStackTrace();
						}

						// Success is reported even for the all-empty shape, so listeners must
						// check which keys carry values.
						if (mListener != null)
							mListener.onUserLoginStatus(
									accountMgmtEvent.USER_REGISTERATION_SUCESS,
									regResponse.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						try {
							// The do-while(false) body runs once. The server's error body becomes
							// the message of a new VolleyError, whose toString gives the class
							// name, a colon and the body text. If networkResponse or its data is
							// null, as when no HTTP reply was received, the dereference throws
							// NullPointerException and the catch reports failure with "Error
							// without reason" instead.
							VolleyError errorMsg = null;

							do {
								// The bytes are decoded with the platform default charset.
								errorMsg = new VolleyError(new String(
										error.networkResponse.data));
								if (mListener != null)
									mListener
											.onUserLoginStatus(
													accountMgmtEvent.USER_REGISTRATION_FAILURE,
													errorMsg.toString());

							} while (false);

						} catch (Exception err) {
							err.printStackTrace();
							if (mListener != null)
								mListener.onUserLoginStatus(
										accountMgmtEvent.USER_REGISTRATION_FAILURE,
										"Error without reason");
						}

					}
				});

	}

	public void deregisterUser(UserRegInfo regInfo) {

	}

	/*
	 * API to log in to hubble server with a UserLoginInfo object
	 * having username and password
	 */

	public void userlogin(Context context, UserLoginInfo logInfo) {

		Authentication auth = new Authentication(logInfo.getUserName(),
				logInfo.getPassword());

		AccountManager accountManager = AccountManager.getInstance(context);
		accountManager.authenticationRequest(auth,
				new Response.Listener<AuthResponse>() {

					@Override
					public void onResponse(AuthResponse response) {

						if (mListener != null) {
							// Status 202 reports LOGIN_EMAIL_VERIFICATION_NOT_DONE; any other
							// status that reaches this success path counts as a login success, and
							// the listener receives the response's toString.
							if (response.getStatus() == 202) {
								mListener
										.onUserLoginStatus(
												accountMgmtEvent.LOGIN_EMAIL_VERIFICATION_NOT_DONE,
												response.toString());
							} else {
								mListener
										.onUserLoginStatus(
												accountMgmtEvent.USER_LOGIN_SUCESS,
												response.toString());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						try {
							VolleyError errorMsg = null;

							do {

								errorMsg = new VolleyError(new String(
										error.networkResponse.data));
								// The HTTP status picks the event: 403 gives USER_LOGIN_FORBIDDEN,
								// 424 gives ACCOUNT_IS_USED_OTHER_APP, and anything else, say 401,
								// gives USER_LOGIN_FAILURE; each carries the body text, decoded as
								// in registration.
								int statusCode = error.networkResponse.statusCode;
								switch (statusCode) {
								case 403:
									if (mListener != null) {
										mListener
												.onUserLoginStatus(
														accountMgmtEvent.USER_LOGIN_FORBIDDEN,
														errorMsg.toString());
									}
									break;

								case 424:
									if (mListener != null) {
										mListener
												.onUserLoginStatus(
														accountMgmtEvent.ACCOUNT_IS_USED_OTHER_APP,
														errorMsg.toString());
									}

									break;

								default:
									if (mListener != null) {
										mListener
												.onUserLoginStatus(
														accountMgmtEvent.USER_LOGIN_FAILURE,
														errorMsg.toString());
									}
									break;

								}

							} while (false);

						} catch (Exception err) {
							// Reached when there is no network response or body, so no status can
							// be read; this is reported as a plain login failure.
							err.printStackTrace();
							if (mListener != null) {
								mListener
										.onUserLoginStatus(
												accountMgmtEvent.USER_LOGIN_FAILURE,
												"Error without reason");
							}
						}

					}
				});

	}

	/*
	 * API to check if the user account exists in hubble cloud
	 */

	public void isAccountExist(final int paramType, final String value) {

		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());
		// Only value is sent; paramType stays local and only selects the event pair, so one lookup
		// serves both names and emails.
		accountManager.isAccountExist(value,
				new Response.Listener<UserExistResponse>() {

					@Override
					public void onResponse(UserExistResponse response) {
						HubbleLog.d("Response " + response);
						if (mListener != null) {
							switch (paramType) {
							case USER_ACCOUNT_PARAM_NAME:
								// isExist() on the parsed reply decides between the EXIST and
								// NOT_EXIST event, and value is echoed back with either.
								if (response.isExist())
									mListener
											.onAccountExistStatus(
													accountMgmtEvent.USER_NAME_EXIST,
													value);
								else
									mListener
											.onAccountExistStatus(
													accountMgmtEvent.USER_NAME_NOT_EXIST,
													value);
								break;

							case USER_ACCOUNT_PARAM_EMAIL:
								if (response.isExist())
									mListener
											.onAccountExistStatus(
													accountMgmtEvent.USER_EMAIL_EXIST,
													value);
								else
									mListener
											.onAccountExistStatus(
													accountMgmtEvent.USER_EMAIL_NOT_EXIST,
													value);
								break;
							default:
								break;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (error != null) {
							HubbleLog.d(error.toString());
						}

						// A 404 is taken as does-not-exist. Any other error, including one with no
						// network response, sends no callback at all, so a caller waiting for the
						// answer hears nothing.
						if (mListener != null && error != null
								&& error.networkResponse != null
								&& error.networkResponse.statusCode == 404) {
							switch (paramType) {
							case USER_ACCOUNT_PARAM_NAME:
								mListener.onAccountExistStatus(
										accountMgmtEvent.USER_NAME_NOT_EXIST,
										value);
								break;

							case USER_ACCOUNT_PARAM_EMAIL:
								mListener
										.onAccountExistStatus(
												accountMgmtEvent.USER_EMAIL_NOT_EXIST,
												value);
								break;
							default:
								break;
							}
						}

					}
				});

	}

	/*
	 * API to request a password reset
	 */

	public void updateUserPassword(UserPasswordInfo userinfo) {

		// Only the user name goes into the ForgetPassword login field; no password is set here,
		// and the listener hears only success or failure of the request.
		ForgetPassword forgetpassword = new ForgetPassword();
		forgetpassword.setLogin(userinfo.getUserName());
		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());
		accountManager.ForgetPasswordRequest(forgetpassword,
				new Response.Listener<UserReqStatusDetails>() {

					@Override
					public void onResponse(UserReqStatusDetails response) {

						if (mListener != null)
							mListener
									.onUserLoginStatus(
											accountMgmtEvent.USER_FORGETPASSWORD_SUCCESS,
											response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						if (mListener != null) {
							// All four null checks run before equals, so a reply without headers
							// or without the code cannot throw here. Only the code "001047" maps
							// to the email-service-down event; any other code, or none, gives
							// plain failure.
							if (error != null
									&& error.networkResponse != null
									&& error.networkResponse.headers != null
									&& error.networkResponse.headers
											.get("X-Response-Code") != null) {
								if (error.networkResponse.headers
										.get("X-Response-Code").equals("001047")) {
									mListener
											.onUserLoginStatus(
													accountMgmtEvent.USER_FORGETPASSWORD_FAILURE_EMAIL_SERVICE_DOWN,
													error.toString());
								} else {
									// These failures pass error.toString(), not the decoded body
									// that the other string-reporting calls use.
									mListener
											.onUserLoginStatus(
													accountMgmtEvent.USER_FORGETPASSWORD_FAILURE,
													error.toString());
								}

							} else {
								mListener
										.onUserLoginStatus(
												accountMgmtEvent.USER_FORGETPASSWORD_FAILURE,
												error.toString());
							}
						}

					}
				});

	}

	public void resetUserPassword(UserPasswordInfo userinfo) {

		// ChangePassword carries the access token with the current, new and confirmation passwords
		// exactly as given; nothing is compared or checked on this side.
		ChangePassword changepassword = new ChangePassword(
				userinfo.getAccesstoken(), userinfo.getCurrpassword(),
				userinfo.getNewpassword(), userinfo.getConfirmpassword());

		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());
		accountManager.changePasswordRequest(changepassword,
				new Response.Listener<UpdatedUserDetails>() {

					@Override
					public void onResponse(UpdatedUserDetails response) {

						if (mListener != null)
							mListener
									.onUserLoginStatus(
											accountMgmtEvent.USER_CHANGEPASSWORD_SUCCESS,
											response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						try {
							VolleyError errorMsg = null;

							do {

								// Same single-pass decode as registration: the body text when it
								// can be read, "Error without reason" when there is no network
								// response or body.
								errorMsg = new VolleyError(new String(
										error.networkResponse.data));
								if (mListener != null)
									mListener
											.onUserLoginStatus(
													accountMgmtEvent.USER_CHANGEPASSSWORD_FAILURE,
													errorMsg.toString());

							} while (false);

						} catch (Exception err) {
							err.printStackTrace();
							if (mListener != null)
								mListener
										.onUserLoginStatus(
												accountMgmtEvent.USER_CHANGEPASSSWORD_FAILURE,
												"Error without reason");
						}

					}
				});

	}

	/*
	 * API to request the list of available offers for the user
	 */

	public void getAvaialbleOffers(CheckOfferForUser checkoffer) {
		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());
		accountManager.getOfferForUserRequest(checkoffer,
				new Response.Listener<CheckOffersForUserResponse>() {

					@Override
					public void onResponse(CheckOffersForUserResponse response) {

						// Always reports USER_OFFER_AVAILABLE with the parsed reply, whatever it
						// contains, so the listener must inspect it; failure hands over the raw
						// VolleyError through onErrorResponse rather than a string.
						if (mListener != null)
							mListener
									.onCheckUserOfferStatus(
											accountMgmtEvent.USER_OFFER_AVAILABLE,
											response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError error) {

						if (mListener != null)
							mListener.onErrorResponse(
									accountMgmtEvent.USER_OFFER_NOT_AVAILABLE,
									error);
					}
				});

	}

	public void deleteUserAccountRequest(DeleteAccount delReq) {

		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());
		accountManager.deleteAccountRequest(delReq,
				new Response.Listener<HubbleResponse>() {
					@Override
					public void onResponse(HubbleResponse response) {
						if (mListener != null) {
							mListener
									.onUserLoginStatus(
											accountMgmtEvent.USER_ACCOUNT_DELETION_SUCCESS,
											response.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// falls back to the original error if the response body cannot be read
						VolleyError errorMsg = error;
						// The reassignment comes after the decode, which is what lets the catch
						// deliver the original error; both paths hand the listener a VolleyError
						// object, unlike the string-based calls.
						try {
							do {
								errorMsg = new VolleyError(new String(
										error.networkResponse.data));
								if (mListener != null) {
									mListener
											.onErrorResponse(
													accountMgmtEvent.USER_ACCOUNT_DELETION_FAILURE,
													errorMsg);
								}
							} while (false);

						} catch (Exception err) {
							err.printStackTrace();
							if (mListener != null) {
								mListener
										.onErrorResponse(
												accountMgmtEvent.USER_ACCOUNT_DELETION_FAILURE,
												errorMsg);
							}
						}

						}
				});

	}

	/*
	 * API to get list of active sessions of the user
	 */

	public void fetchUserSessions(final AccountMgrListener.UserSessionsListener listener) {

		SessionInfoManager smgr = SessionInfoManager.getInstance();
		// The request is built from the current SessionInfoManager state: tenant, application ID,
		// token type and the stored auth token. Replies go only to the listener passed in, never
		// to mListener.
		UserLoginSessions input = new UserLoginSessions(smgr.getAuthTenant(),
				smgr.getApplicationID(), smgr.getauthTokenType());
		input.setAuthToken(smgr.getAuthToken());
		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());

		accountManager.getUserSessions(input,
				new Response.Listener<UserLoggedSessions>() {
					@Override
					public void onResponse(UserLoggedSessions response) {

						if (listener != null) {
							listener.onFetchUserSessions(
									accountMgmtEvent.USER_FETCH_SESSIONS_SUCCESS,
									response);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StringBuilder sb = new StringBuilder();
						sb.append("Erorr Info =");
						sb.append(error.toString());
						if (listener != null) {
							listener.onErrorResponse(
									accountMgmtEvent.USER_FETCH_SESSIONS_FAIL, error);
						}
					}
				});

	}

	public void deleteUserSession(String authToken, AccountMgrListener.DeleteUserSessionListener listener) {

		// A null authToken returns with no request and no callback.
		if (authToken == null) {
			return;
		}

		SessionInfoManager smgr = SessionInfoManager.getInstance();
		// Two tokens reach AccountManager: the stored auth token inside userSession, and the
		// authToken argument passed on separately.
		UserLoginSessions userSession = new UserLoginSessions(smgr.getAuthTenant(),
				smgr.getApplicationID(), smgr.getauthTokenType());
		userSession.setAuthToken(smgr.getAuthToken());
		AccountManager accountManager = AccountManager.getInstance(BaseContext.getBaseContext());

		accountManager.deleteUserSession(userSession, authToken, new Response.Listener<UserReqStatusDetails>() {
			@Override
			public void onResponse(UserReqStatusDetails response) {

				if (listener != null) {
					listener.onUserSessionDeleted(accountMgmtEvent.USER_DELETE_SESSION_SUCCESS, response);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onErrorResponse(accountMgmtEvent.USER_DELETE_SESSION_FAIL, error);
				}
			}
		});

	}

	/*
	 * API for user logout
	 */

	public void userLogout(final AccountMgrListener.UserLogoutListener listener) {

		SessionInfoManager smgr = SessionInfoManager.getInstance();
		// Built the same way as for fetching sessions, with the stored auth token; nothing here
		// clears SessionInfoManager, whatever the outcome.
		UserLoginSessions userSession = new UserLoginSessions(smgr.getAuthTenant(),
				smgr.getApplicationID(), smgr.getauthTokenType());
		userSession.setAuthToken(smgr.getAuthToken());
		AccountManager accountManager = AccountManager.getInstance(BaseContext.getBaseContext());

		accountManager.userLogoutRequest(userSession,
				new Response.Listener<UserReqStatusDetails>() {
					@Override
					public void onResponse(UserReqStatusDetails response) {

						if (listener != null) {
							listener.onLogoutStatus(
									accountMgmtEvent.USER_LOGOUT_SUCCESS, response);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (listener != null) {
							listener.onErrorResponse(
									accountMgmtEvent.USER_LOGOUT_FAILURE, error);
						}
					}
				});

	}

	/*
	 * API for renewing a login session
	 */

	public void renewLoginSession(final AccountMgrListener.RenewUserSessionsListener listener) {

		SessionInfoManager smgr = SessionInfoManager.getInstance();
		UserLoginSessions input = new UserLoginSessions(smgr.getAuthTenant(),
				smgr.getApplicationID(), smgr.getauthTokenType());
		// Only the refresh token is set, where the other session calls set the auth token. This
		// method stores nothing from the reply; the renewed session goes to the listener alone.
		input.setRefreshToken(smgr.getRefreshToken());
		AccountManager accountManager = AccountManager
				.getInstance(BaseContext.getBaseContext());

		accountManager.renewUserSession(input,
				new Response.Listener<UserActiveSessions>() {
					@Override
					public void onResponse(UserActiveSessions response) {

						if (listener != null) {
							listener.onUserSessionsRenewed(
									accountMgmtEvent.USER_RENEW_SESSION_SUCCESS,
									response);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (listener != null) {
							listener.onErrorResponse(
									accountMgmtEvent.USER_RENEW_SESSION_FAIL, error);
						}
					}
				});

	}

}
