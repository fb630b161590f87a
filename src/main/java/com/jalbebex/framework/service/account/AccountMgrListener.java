/*
 * Declares callbacks that report the outcome of account operations: each callback takes an
 * accountMgmtEvent naming the result, plus a message, a response object or a VolleyError. The base
 * interface covers login, account-existence checks, offer checks and errors. Each nested
 * sub-interface adds one operation-specific callback and inherits all four base methods, so an
 * implementor of any sub-interface must provide five methods.
 */
package com.jalbebex.framework.service.account;

import com.android.volley.VolleyError;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UpdatedUserDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserActiveSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserLoggedSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserReqStatusDetails;

public interface AccountMgrListener {
	/**
	 * Result codes passed as the first argument of every callback here; match names exactly as
	 * spelled, such as USER_REGISTERATION_SUCESS and USER_CHANGEPASSSWORD_FAILURE.
	 */
	public static enum accountMgmtEvent {

		USER_REGISTERATION_SUCESS,
		USER_REGISTRATION_FAILURE,

		USER_LOGIN_SUCESS, 
		USER_LOGIN_FAILURE, 
		USER_LOGOUT_SUCCESS, 
		USER_LOGOUT_FAILURE,
		
		USER_LOGIN_FORBIDDEN,

		USER_FETCH_SESSIONS_SUCCESS, 
		USER_FETCH_SESSIONS_FAIL,

		USER_RENEW_SESSION_SUCCESS, 
		USER_RENEW_SESSION_FAIL,

		USER_DELETE_SESSION_SUCCESS, 
		USER_DELETE_SESSION_FAIL,

		
		ACCOUNT_IS_USED_OTHER_APP,

		USER_ACCOUNT_STATUS_UPDATE, 
		
		USER_CHANGEPASSWORD_SUCCESS, 
		USER_CHANGEPASSSWORD_FAILURE,

		USER_FORGETPASSWORD_SUCCESS, 
		USER_FORGETPASSWORD_FAILURE, 
		USER_FORGETPASSWORD_FAILURE_EMAIL_SERVICE_DOWN,

		USER_OFFER_AVAILABLE, 
		USER_OFFER_NOT_AVAILABLE,

		USER_NAME_EXIST, 
		USER_NAME_NOT_EXIST, 
		USER_EMAIL_EXIST, 
		USER_EMAIL_NOT_EXIST,
		
		LOGIN_EMAIL_VERIFICATION_NOT_DONE,
		
		USER_ACCOUNT_DELETION_SUCCESS,
		USER_ACCOUNT_DELETION_FAILURE,
	}

	public void onUserLoginStatus(accountMgmtEvent event, String message);

	public void onAccountExistStatus(accountMgmtEvent event, String message);
	
	public void onCheckUserOfferStatus(accountMgmtEvent event,
			CheckOffersForUserResponse data);

	/**
	 * Receives the Volley failure; the event tells the implementor which operation it belongs to.
	 */
	public void onErrorResponse(accountMgmtEvent event, VolleyError error);
	
	/**
	 * Adds a callback that carries the renewed sessions as UserActiveSessions, alongside the four
	 * inherited base callbacks.
	 */
	public interface RenewUserSessionsListener extends AccountMgrListener {
		void onUserSessionsRenewed(accountMgmtEvent event,
				UserActiveSessions message);
	}

	public interface UserSessionsListener extends AccountMgrListener {
		void onFetchUserSessions(accountMgmtEvent event, UserLoggedSessions resp);
	}

	public interface DeleteUserSessionListener extends AccountMgrListener {
		void onUserSessionDeleted(accountMgmtEvent event,
				UserReqStatusDetails message);
	}

	public interface ForgetPasswordListener extends AccountMgrListener {
		void onForgetPasswordStatus(accountMgmtEvent event,
				UserReqStatusDetails message);
	}

	public interface UserLogoutListener extends AccountMgrListener {
		void onLogoutStatus(accountMgmtEvent event, UserReqStatusDetails message);
	}
	
	public interface ChangePasswordListener extends AccountMgrListener {
		void onChangePasswordStatus(accountMgmtEvent event, UpdatedUserDetails message);
	}
	

}
