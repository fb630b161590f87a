/*
 * Builds and queues the HTTP calls for user accounts, sessions and subscriptions against the API
 * server that Config supplies, one method per call. Each method either serializes its request
 * object into a JSON body with the one shared Gson, or appends an api_key query, or does both. It
 * then wraps the call in a GsonRequest or HttpStatusRequest and adds it to the NetworkManager
 * request queue, and results reach the caller only through the Volley listeners it passed. All
 * calls share one mutable header map built in the constructor, so headers that a method puts there
 * (Content-Length, tenant, token and application headers) stay for later calls until they are
 * overwritten or removed. Instances come from the synchronized getInstance singleton.
 */
package com.jalbebex.framework.networkinterface.user;

import android.content.Context;

import base.hubble.subscriptions.UserSubscriptionPlanMigrationInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalbebex.framework.common.SessionInfoManager;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.HttpStatusRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.Authentication;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ChangePassword;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.CheckOfferForUser;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.DeleteAccount;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ForgetPassword;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ModifyPassword;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.PurchasePlan;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ResendVerificationEmail;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UpdateBillingInfo;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UpdateSubscription;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UpdateUser;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UserLoginSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.ValidateUserAccount;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.AuthResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.BillingInfoResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CertificateResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.ResendEmailDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.ResetUploadTokenDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UpdatedUserDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UploadTokenDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserActiveSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserExistResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserLoggedSessions;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserPlanResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserReqStatusDetails;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserSubscriptionPlanResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.ValidateUserDetail;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountManager {

	/**
	 * Header map handed to requests. It is a ConcurrentHashMap, so putting a null header value
	 * throws NullPointerException. Methods change it in place, so whatever one call leaves here is
	 * seen by the next call.
	 */
	private Map<String, String> mHeaders;
	/**
	 * Singleton slot that getInstance fills and resetInstance clears.
	 */
	private static AccountManager mInstance;
	private NetworkManager mNetworkManager;
	private Context mContext;
	/**
	 * One Gson reused for every body; Gson instances keep no per-call state and can be shared
	 * between threads.
	 */
	private final Gson mGSON = new Gson() ;

	/**
	 * Copies the app-configured HTTP headers first and only then sets Content-Type, so the JSON
	 * content type overrides any Content-Type that the configuration supplies. The first Context
	 * passed in is kept for the life of the singleton.
	 */
	private AccountManager(Context context) {
		this.mContext = context;
		mNetworkManager = NetworkManager.getInstance(context);
		mHeaders = new ConcurrentHashMap<String, String>();
		Map<String, String> headerMap = AppSDKConfiguration.getInstance(mContext).getAppHttpHeader();
		if ( headerMap != null )
			mHeaders.putAll(headerMap);

		mHeaders.put("Content-Type", "application/json; charset=UTF-8");
	}

	/**
	 * Creates the single instance lazily; synchronized so that concurrent first calls build only
	 * one. The context argument is used only on that first creation, and later calls return the
	 * existing instance with its original context and headers.
	 */
	public static synchronized AccountManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AccountManager(context);
		}
		return mInstance;
	}

	/**
	 * Clears the shared static instance, not only this object, so the next getInstance call builds
	 * a fresh manager that reloads the configured headers and drops any headers earlier calls
	 * added.
	 */
	public void resetInstance() {
		mInstance = null;
	}
	
	/**
	 * Posts the serialized Register object to the registration endpoint. It picks the v4 path when
	 * the SDK configuration enables email verification and the v1 path otherwise.
	 */
	public void registerRequest(Register register,
			final Listener<UserDetails> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url =null;

		if ( AppSDKConfiguration.getInstance(mContext).getEmailVerificationStatus())
		{
			url = server + "/v4/users/register";
		}
		else
		{
	
		 url = server + "/v1/users/register.json";
		}
		
		String encoded = null;

		try {
			// If serialization throws, the error is logged and encoded stays null, so the request
			// is still queued with a null body and without a Content-Length header.
			String json_data = getGson().toJson(register);

			encoded = json_data;

		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		// Removes the length that an earlier call left on the shared map before setting this
		// body's own length.
		mHeaders.remove("Content-Length");

		if (encoded != null) {
			// Counts the bytes of the encoded string rather than its characters; under UTF-8,
			// Android's default charset, a body holding "é" counts 1 for that character with
			// length() but 2 with getBytes().
			mHeaders.put("Content-Length", String.valueOf(encoded.getBytes().length));
		}

		GsonRequest<UserDetails> requestObj = new GsonRequest<UserDetails>(Method.POST, url, encoded, UserDetails.class, mHeaders, listener,
				errorListener);
		// Timeout of 10000 ms, zero retries and a backoff multiplier of 1, so a slow registration
		// fails after one attempt instead of being posted a second time.
		requestObj.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		mNetworkManager.getRequestQueue().add(requestObj);
	}
	
	
	/**
	 * Logs in by posting the Authentication object to one of three endpoints: v4 when email
	 * verification is on, otherwise the v6 login when API token refresh is on, otherwise v1. Email
	 * verification is tested first, so with both flags set the v6 path and its extra headers are
	 * not used.
	 */
	public void authenticationRequest(Authentication authentication,
			final Listener<AuthResponse> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = null;
		boolean sendCredentialHeaders = false;
		
		if ( AppSDKConfiguration.getInstance(mContext).getEmailVerificationStatus())
		{
			url = server + "/v4/users/authentication_token";
		}
		else if ( AppSDKConfiguration.getInstance(mContext).getAPITokenRefresh())
		{
			url = server + "/v6/user_sessions/login";
			
			// Tenant and application headers go into the shared map, so they stay on every later
			// request from this manager.
			mHeaders.put("X-Auth-Tenant", "hubble");
			mHeaders.put("X-Application-Id", "sdkapp");
			sendCredentialHeaders = true;
		}
		else
		{
		 url = server + "/v1/users/authentication_token.json";
		}

		String encoded = null;

		try {
			String json_data = getGson().toJson(authentication);

			encoded = json_data;

		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", String.valueOf(encoded.getBytes().length));
		}

		// Username and password go on a copy of the shared headers, so the credentials reach only
		// this v6 login request and never stay in mHeaders. ConcurrentHashMap rejects null values,
		// so a null login or password throws here.
		Map<String, String> requestHeaders = mHeaders;
		if (sendCredentialHeaders) {
			requestHeaders = new ConcurrentHashMap<String, String>(mHeaders);
			requestHeaders.put("X-Auth-Username", authentication.getLogin());
			requestHeaders.put("X-Auth-Password", authentication.getPassword());
		}

		GsonRequest<AuthResponse> requestObj = new GsonRequest<AuthResponse>(Method.POST, url, encoded, AuthResponse.class, requestHeaders,
				listener, errorListener);
        // 5000 ms timeout and no retries.
        requestObj.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
		mNetworkManager.getRequestQueue().add(requestObj);

	}
	
	/**
	 * Posts the serialized ForgetPassword object to the v1 forgot-password endpoint, handling the
	 * body and Content-Length the same way registerRequest does.
	 */
	public void ForgetPasswordRequest(ForgetPassword forgetPassword,
			final Listener<UserReqStatusDetails> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = server + "/v1/users/forgot_password.json";

		String encoded = null;

		
		  try { 
              String json_data = getGson().toJson(forgetPassword); 

              encoded = json_data;
          } catch (Exception e) { 
            HubbleLog.e(e.getMessage()); 
          }
		

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", String.valueOf(encoded.getBytes().length));
		}

		GsonRequest<UserReqStatusDetails> requestObj = new GsonRequest<UserReqStatusDetails>(Method.POST, url, encoded,
				UserReqStatusDetails.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}
	
	/**
	 * GET request for the user's certificates. The auth token travels as the api_key query
	 * parameter, and a null user sends the request with no key.
	 */
	public void getCertificate(HubbleRequest user,
			final Listener<CertificateResponse> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl() ;

		String urlGetUser = server + "/v1/users/certificates";

		if (null != user) {
			urlGetUser += String.format("?api_key=%s", user.getAuthToken());
		}
		// GET requests carry no body, so any Content-Length that an earlier POST or PUT left in
		// the shared map is removed.
		mHeaders.remove("Content-Length");

		GsonRequest<CertificateResponse> requestObj = new GsonRequest<CertificateResponse>(urlGetUser, CertificateResponse.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}
	 /**
	  * Fetches subscriptions from the v2 endpoint. The URL is built only when user is non-null;
	  * with a null user the request is queued with an empty URL.
	  */
	 public void getUserSubscription(HubbleRequest user, final Listener<UserSubscriptionPlanResponse> listener,
	            final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl() + "";

	        String urlGetUser = "";

	        if (null != user) {

	            urlGetUser = server + "/v2/users/subscriptions.json";

	            urlGetUser += String.format("?api_key=%s", user.getAuthToken());
	        }

	        mHeaders.remove("Content-Length");

	        GsonRequest<UserSubscriptionPlanResponse> requestObj = new GsonRequest<UserSubscriptionPlanResponse>(
	                urlGetUser, UserSubscriptionPlanResponse.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }

	    /**
	     * Same shape as getUserSubscription, but reads the v2 subscription_plans list into
	     * UserSubscriptionPlanMigrationInfo; a null user likewise leaves the URL empty.
	     */
	    public void getPlanMigrationInfo(HubbleRequest user, final Listener<UserSubscriptionPlanMigrationInfo> listener,
	                                          final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl() + "";

	        String urlGetUser = "";

	        if (null != user) {

	            urlGetUser = server + "/v2/subscription_plans";

	            urlGetUser += String.format("?api_key=%s", user.getAuthToken());
	        }

	        mHeaders.remove("Content-Length");

	        GsonRequest<UserSubscriptionPlanMigrationInfo> requestObj = new GsonRequest<UserSubscriptionPlanMigrationInfo>(
	                urlGetUser, UserSubscriptionPlanMigrationInfo.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
	
	 /**
	  * Posts the whole PurchasePlan as JSON and also sends its token as api_key. With a null plan
	  * the URL has no key, and Gson turns the null object into the string "null".
	  */
	 public void purchaseUserSubscription(PurchasePlan purchasePlan, final Listener<UserPlanResponse> listener,
	            final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl() + "";

	        String url = server + "/v2/users/subscriptions.json";

	        if (null != purchasePlan) {
	            url = server + "/v2/users/subscriptions.json";
	            url += String.format("?api_key=%s", purchasePlan.getAuthToken());
	        }

	        String encoded = null;

	        try {
	            encoded = getGson().toJson(purchasePlan);
	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            // Content-Length here is the UTF-16 character count of the JSON string.
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<UserPlanResponse> requestObj = new GsonRequest<UserPlanResponse>(Method.POST, url, encoded,
	                UserPlanResponse.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
	  /**
	   * PUTs the serialized HubbleRequest to the reset_upload_token endpoint. The URL carries no
	   * api_key, so whatever the server needs has to come from the body or the shared headers.
	   */
	  public void resetUploadTokenRequest(HubbleRequest resetUplodadRequest,
	            final Listener<ResetUploadTokenDetails> listener, final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl();

	        String url = server + "/v1/users/reset_upload_token.json";
	        String encoded = null;

	        try {
	            encoded = getGson().toJson(resetUplodadRequest);

	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<ResetUploadTokenDetails> requestObj = new GsonRequest<ResetUploadTokenDetails>(Method.PUT, url,
	                encoded, ResetUploadTokenDetails.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
	  /**
	   * Works like resetUploadTokenRequest, but POSTs to the upload_token endpoint and parses
	   * UploadTokenDetails.
	   */
	  public void uploadTokenRequest(HubbleRequest uplodadRequest, final Listener<UploadTokenDetails> listener,
	            final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl();

	        String url = server + "/v1/users/upload_token.json";
	        String encoded = null;

	        try {
	            encoded = getGson().toJson(uplodadRequest);

	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<UploadTokenDetails> requestObj = new GsonRequest<UploadTokenDetails>(Method.POST, url, encoded,
	                UploadTokenDetails.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }

	/**
	 * GETs v1 users/me.json with the auth token as api_key and parses the reply into UserDetails.
	 */
	public void getUserRequest(HubbleRequest user,
			final Listener<UserDetails> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl() ;

		String urlGetUser = server + "/v1/users/me.json";

		if (null != user) {
			urlGetUser += String.format("?api_key=%s", user.getAuthToken());
		}
		mHeaders.remove("Content-Length");

		GsonRequest<UserDetails> requestObj = new GsonRequest<UserDetails>(urlGetUser, UserDetails.class, mHeaders,
				listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}

	/**
	 * Posts to the v9 instant-delete endpoint. The token fills the URL's %s and is then set to
	 * null on the caller's own object before serializing; Gson omits null fields by default, so
	 * the token is sent only in the query. The DeleteAccount that was passed in keeps the null
	 * token afterwards.
	 */
	public void deleteAccountRequest(DeleteAccount deleteAccount,
			final Listener<HubbleResponse> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = server + "/v9/users/confirm_delete_instant?api_key=%s";
		String encoded = null;

		if (null != deleteAccount) {
			url = String.format(url, deleteAccount.getAuthToken());
		}

		deleteAccount.setAuthToken(null);
		try {
			encoded = getGson().toJson(deleteAccount);
		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", String.valueOf(encoded.getBytes().length));
		}

		GsonRequest<HubbleResponse> requestObj = new GsonRequest<HubbleResponse>(Method.POST, url, encoded,
				HubbleResponse.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}

	/**
	 * Queries the activation endpoint by unique registration id through HttpStatusRequest, whose
	 * listener receives an Integer instead of a parsed body.
	 */
	public void isAccountActive(String registrationId, final Listener<Integer> listener,
			final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = server + "/v4/users/is_user_account_activated";

		if (null != registrationId) {
			// The id is inserted as given; a null id leaves the query off entirely.
			url += String.format("?unique_registration_id=%s", registrationId);
		}
		mHeaders.remove("Content-Length");

		HttpStatusRequest requestObj = new HttpStatusRequest(url, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}

	/**
	 * GETs the existence check for a login. Caching is switched off and any cache entry cleared,
	 * so each check reaches the server instead of replaying an earlier answer.
	 */
	public void isAccountExist(String login, final Listener<UserExistResponse> listener,
			final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = server + "/v4/users/exist";

		if (null != login) {
			url += String.format("?login=%s", login);
		}
		mHeaders.remove("Content-Length");

		GsonRequest<UserExistResponse> requestObj = new GsonRequest<UserExistResponse>(url, UserExistResponse.class,
				mHeaders, listener, errorListener);
		requestObj.setShouldCache(false);
		requestObj.setCacheEntry(null);
		mNetworkManager.getRequestQueue().add(requestObj);

	}
	
	 /**
	  * GETs v6 users/initialize. The path and api_key are appended together, so a null user leaves
	  * only the bare server URL.
	  */
	 public void getOfferForUserRequest(CheckOfferForUser user,
	            final Listener<CheckOffersForUserResponse> listener, final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl() ;

	        String urlGetUser = server;

	        if (null != user) {
	            urlGetUser =urlGetUser + String.format("/v6/users/initialize?api_key=%s", user.getAuthToken());
	        }
	        mHeaders.remove("Content-Length");

	        GsonRequest<CheckOffersForUserResponse> requestObj = new GsonRequest<CheckOffersForUserResponse>(
	                urlGetUser, CheckOffersForUserResponse.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
	 
	  /**
	   * PUTs to the cancel endpoint for one subscription. A null argument throws
	   * IllegalArgumentException before anything is queued.
	   */
	  public void cancelUserSubscription(UpdateSubscription user, final Listener<UserPlanResponse> listener,
	            final ErrorListener errorListener) throws IllegalArgumentException {

	        String server = Config.getApiServerUrl() + "";

	        String url = server + "/v1/users/subscriptions/%s/cancel.json";

	        if (null != user) {
	            // The UUID fills the path's %s and then the key is appended: UUID "abc" and token
	            // "t" give server + "/v1/users/subscriptions/abc/cancel.json?api_key=t".
	            url = String.format(url, user.getSubscriptionUUID());
	            url += String.format("?api_key=%s", user.getAuthToken());
	        } else {
	            throw new IllegalArgumentException("UpdateSubscription should not be null");
	        }

	        String encoded = null;

	        try {
	            encoded = getGson().toJson(user);
	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<UserPlanResponse> requestObj = new GsonRequest<UserPlanResponse>(Method.PUT, url, encoded,
	                UserPlanResponse.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	  }
	  /**
	   * Same as cancelUserSubscription, except that the path ends in reactivate.json.
	   */
	  public void renewUserSubscription(UpdateSubscription user, final Listener<UserPlanResponse> listener,
	            final ErrorListener errorListener) throws IllegalArgumentException {

	        String server = Config.getApiServerUrl() + "";

	        String url = server + "/v1/users/subscriptions/%s/reactivate.json";

	        if (null != user) {
	            url = String.format(url, user.getSubscriptionUUID());
	            url += String.format("?api_key=%s", user.getAuthToken());
	        } else {
	            throw new IllegalArgumentException("UpdateSubscription should not be null");
	        }

	        String encoded = null;

	        try {
	            encoded = getGson().toJson(user);
	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<UserPlanResponse> requestObj = new GsonRequest<UserPlanResponse>(Method.PUT, url, encoded,
	                UserPlanResponse.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
	 
	  /**
	   * Posts the ValidateUserAccount body to v4 validate_user_account with a 5000 ms, no-retry
	   * policy; a null input throws before anything is queued.
	   */
	  public void validateUserAccount(ValidateUserAccount validateUserAccount, final Listener<ValidateUserDetail> listener,
	            final ErrorListener errorListener) throws IllegalArgumentException {

	        String server = Config.getApiServerUrl() + "";

	        String url = server + "/v4/users/validate_user_account" ;

	        if (null == validateUserAccount) {
	            throw new IllegalArgumentException("validateUserAccount should not be null");
	        }

	        String encoded = null;

	        try {
	            encoded = getGson().toJson(validateUserAccount);
	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<ValidateUserDetail> requestObj = new GsonRequest<ValidateUserDetail>(Method.POST, url, encoded,
	                ValidateUserDetail.class, mHeaders, listener, errorListener);
            requestObj.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }

	/**
	 * PUTs a plan change for one subscription. Both the argument and its plan id must be non-null,
	 * otherwise IllegalArgumentException is thrown and nothing is queued.
	 */
	public void updateUserSubscription(UpdateSubscription user, final Listener<UserPlanResponse> listener,
			final ErrorListener errorListener) throws IllegalArgumentException {

		String server = Config.getApiServerUrl();

		String url = server + "/v1/users/subscriptions/%s.json";

		if (null != user) {
			url = String.format(url, user.getSubscriptionUUID());
			url += String.format("?api_key=%s", user.getAuthToken());
		} else {
			throw new IllegalArgumentException("UpdateSubscription should not be null");
		}

		// Checked after the null test, so user is known to be non-null here.
		if(user.getPlanID() == null) {
			throw new  IllegalArgumentException("PlanID should not be null");
		}
		
		String encoded = null;

		try {
			// Serializes to a tree so that plan_id, and devices_registration_id when present, are
			// written under those exact keys whatever names Gson gives the object's own fields.
			// addProperty replaces any member already serialized under the same name.
			JsonElement element =  getGson().toJsonTree(user);
			element.getAsJsonObject().addProperty("plan_id", user.getPlanID());
			if(user.getDeviceRegID() != null) {
				element.getAsJsonObject().addProperty("devices_registration_id", user.getDeviceRegID());
			}
			encoded = getGson().toJson(element);
		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", "" + encoded.length());
		}

		GsonRequest<UserPlanResponse> requestObj = new GsonRequest<UserPlanResponse>(Method.PUT, url, encoded,
				UserPlanResponse.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}

	/**
	 * GETs the subscription billing info, with the token as api_key.
	 */
	public void getUserBillingInfo(HubbleRequest user, final Listener<BillingInfoResponse> listener,
			final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String urlGetUser = server + "/v1/users/subscriptions/billing_info";

		if (null != user) {
			urlGetUser += String.format("?api_key=%s", user.getAuthToken());
		}
		mHeaders.remove("Content-Length");

		GsonRequest<BillingInfoResponse> requestObj = new GsonRequest<BillingInfoResponse>(urlGetUser,
				BillingInfoResponse.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}

	/**
	 * PUTs the UpdateBillingInfo body to the same billing_info path that getUserBillingInfo reads,
	 * with its token as api_key; a null argument leaves the key off.
	 */
	public void updateUserBillingInfo(UpdateBillingInfo updateBillingInfo,
			final Listener<HubbleResponse> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = server + "/v1/users/subscriptions/billing_info";

		if (null != updateBillingInfo) {
			url += String.format("?api_key=%s", updateBillingInfo.getAuthToken());
		}

		String encoded = null;

		try {
			encoded = getGson().toJson(updateBillingInfo);
		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", "" + encoded.length());
		}

		GsonRequest<HubbleResponse> requestObj = new GsonRequest<HubbleResponse>(Method.PUT, url, encoded,
				HubbleResponse.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}
	
	 
    /**
     * Changes the password through v6. It authenticates with session headers from
     * SessionInfoManager plus the username and current password from changePassword, while the
     * body is the serialized modifyPassword.
     */
    public void modifyPasswordRequest(ChangePassword changePassword, ModifyPassword modifyPassword,
            final Listener<UpdatedUserDetails> listener, final ErrorListener errorListener) {

        SessionInfoManager sessionInfo = SessionInfoManager.getInstance();
        // These session headers are written to the shared map and stay on later requests; a null
        // getter result throws, because ConcurrentHashMap rejects null values.
        mHeaders.put("X-Auth-Tenant", sessionInfo.getAuthTenant());
        mHeaders.put("X-Application-Id",sessionInfo.getApplicationID());
        mHeaders.put("X-Auth-Token-Type",sessionInfo.getauthTokenType());
        mHeaders.put("X-user-agent","browser");
        String server = Config.getApiServerUrl() + "";

        String url = server + "/v6/users/change_password";
        String encoded = null;
        // The URL has no format specifiers, so formatting it with a null argument array returns it
        // unchanged.
        url = String.format(url, (Object[]) null);

        try {
            encoded = getGson().toJson(modifyPassword);

        } catch (Exception e) {
            HubbleLog.e(e.getMessage());
        }

        mHeaders.remove("Content-Length");

        if (encoded != null) {
            mHeaders.put("Content-Length", "" + encoded.length());
        }
      

        // Credentials go on a per-request copy so they are never stored in mHeaders.
        Map<String, String> requestHeaders = new ConcurrentHashMap<String, String>(mHeaders);
        requestHeaders.put("X-Auth-Username", changePassword.getUserName());
        requestHeaders.put("X-Auth-Password", changePassword.getCurrentPWD());

        GsonRequest<UpdatedUserDetails> requestObj = new GsonRequest<UpdatedUserDetails>(Method.POST, url, encoded,
                UpdatedUserDetails.class, requestHeaders, listener, errorListener);
        mNetworkManager.getRequestQueue().add(requestObj);

    }

	/**
	 * POSTs the UpdateUser body to v1 users/me.json. No api_key is added here, so any token has to
	 * travel in the body or the shared headers.
	 */
	public void updateUserRequest(UpdateUser updateUser, final Listener<UpdatedUserDetails> listener,
			final ErrorListener errorListener) {

		String server = Config.getApiServerUrl() ;

		String url = server + "/v1/users/me.json";
		String encoded = null;

		try {
			encoded = getGson().toJson(updateUser);
		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", "" + encoded.length());
		}

		GsonRequest<UpdatedUserDetails> requestObj = new GsonRequest<UpdatedUserDetails>(Method.POST, url, encoded,
				UpdatedUserDetails.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}

	/**
	 * v1 password change keyed by api_key. As in deleteAccountRequest, the token is moved from the
	 * object into the URL and set to null on the caller's object before serializing.
	 */
	public void changePasswordRequest(ChangePassword changePassword,
			final Listener<UpdatedUserDetails> listener, final ErrorListener errorListener) {

		String server = Config.getApiServerUrl();

		String url = server + "/v1/users/me/change_password.json?api_key=%s";
		String encoded = null;

		if (null != changePassword) {
			url =  String.format(url, changePassword.getAuthToken());
		}

		changePassword.setAuthToken(null);
		try {
			encoded = getGson().toJson(changePassword);
		} catch (Exception e) {
			HubbleLog.e(e.getMessage());
		}

		mHeaders.remove("Content-Length");

		if (encoded != null) {
			mHeaders.put("Content-Length", String.valueOf(encoded.getBytes().length));
		}

		GsonRequest<UpdatedUserDetails> requestObj = new GsonRequest<UpdatedUserDetails>(Method.POST, url, encoded,
				UpdatedUserDetails.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(requestObj);

	}
	
	 /**
	  * PUTs the ResendVerificationEmail body to the v4 resend-verification endpoint; a null
	  * argument throws IllegalArgumentException.
	  */
	 public void resendVerificationEmail(ResendVerificationEmail resendEmail,
	            final Listener<ResendEmailDetails> listener, final ErrorListener errorListener) {

	        String server = Config.getApiServerUrl() ;

	        String url = server + "/v4/users/resend_registration_verification_email";
	        
         if (null == resendEmail) {
			 throw new IllegalArgumentException("validateUserAccount should not be null");
   
        }
         
	        String encoded = null;
            try {
            	encoded = getGson().toJson(resendEmail);
            } catch (Exception e) {
                HubbleLog.e(e.getMessage());
            }

	        mHeaders.remove("Content-Length");

	        if (encoded != null) {
	            mHeaders.put("Content-Length", "" + encoded.length());
	        }

	        GsonRequest<ResendEmailDetails> requestObj = new GsonRequest<ResendEmailDetails>(Method.PUT, url, encoded,
	        		ResendEmailDetails.class, mHeaders, listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	  }

	/**
	 * Single access point to the shared Gson instance.
	 */
	private Gson getGson() {
		return mGSON;
	}
	
	
	 /**
	  * Lists the user's sessions from v6 user_sessions. Tenant, token type and token from user are
	  * written into the shared headers and stay there for later calls.
	  */
	 public void getUserSessions(UserLoginSessions user, final Listener<UserLoggedSessions> listener,
	            final ErrorListener errorListener) {

	        

	        mHeaders.put("X-Auth-Tenant", user.getAuthTenant());
	        mHeaders.put("X-Application-Id", user.getAuthTokenType());
	        mHeaders.put("X-Auth-Token-Type", user.getAuthTokenType());
	        mHeaders.put("X-Auth-Token", user.getAuthToken());
	        String encoded = null;
	        String server = Config.getApiServerUrl();
	        String urlGetUser = server + "/v6/user_sessions";
	        
	        try {
				 encoded = getGson().toJson(user);
            } catch (Exception e) {
                HubbleLog.e(e.getMessage());
            }

	        
	        GsonRequest<UserLoggedSessions> requestObj = new GsonRequest<UserLoggedSessions>(Method.GET, urlGetUser, encoded, UserLoggedSessions.class, mHeaders,
	                listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }

	    /**
	     * Logs out the session stored in SessionInfoManager. A fresh UserLoginSessions is built
	     * from the stored tenant, application id, token type and token, and those values fill both
	     * the shared headers and the DELETE body.
	     */
	    public void userLogoutRequest(UserLoginSessions user, final Listener<UserReqStatusDetails> listener,
	            final ErrorListener errorListener) {

	        SessionInfoManager sessionInfo = SessionInfoManager.getInstance();
	        
	        UserLoginSessions user1 = new UserLoginSessions(sessionInfo.getAuthTenant(),sessionInfo.getApplicationID(),sessionInfo.getauthTokenType());
	        
	        // The token is set on its own because the constructor call here takes only the tenant,
	        // application id and token type.
	        user1.setAuthToken(sessionInfo.getAuthToken());
	        VolleyLog.e("userLogoutRequest");
	        mHeaders.put("X-Auth-Tenant", user1.getAuthTenant());
	        mHeaders.put("X-Application-Id", user1.getApplicationId());
	        mHeaders.put("X-Auth-Token-Type", user1.getAuthTokenType());
	        mHeaders.put("X-Auth-Token", user1.getAuthToken());
	      
	        String encoded = null;
	        String server = Config.getApiServerUrl();
	        String urlGetUser = server + "/v6/user_sessions/logout";
	        
	        try {
				 encoded = getGson().toJson(user1);
	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        // Clears the previous Content-Length so the DELETE does not go out with another
	        // request's body length.
	        mHeaders.remove("Content-Length");
	        
	        GsonRequest<UserReqStatusDetails> requestObj = new GsonRequest<UserReqStatusDetails>(Method.DELETE, urlGetUser, encoded, UserReqStatusDetails.class, mHeaders,
	                listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }

	    /**
	     * DELETEs one session, whose id is appended to v6 user_sessions/. The identity headers
	     * come from user and stay in the shared map.
	     */
	    public void deleteUserSession(UserLoginSessions user, String sessionId, final Listener<UserReqStatusDetails> listener,
	            final ErrorListener errorListener) {

	       
	        mHeaders.put("X-Auth-Tenant", user.getAuthTenant());
	        mHeaders.put("X-Application-Id", user.getAuthTokenType());
	        mHeaders.put("X-Auth-Token-Type", user.getAuthTokenType());
	        mHeaders.put("X-Auth-Token", user.getAuthToken());
	      
	        String encoded = null;
	        String server = Config.getApiServerUrl();
	        String urlGetUser = server + "/v6/user_sessions/";
	        
	        // A null sessionId leaves the path ending in the slash.
	        if(sessionId != null){
	        	 
	        	 urlGetUser = urlGetUser+sessionId ;
            	
            }
	        
	        try {
				 encoded = getGson().toJson(user);
	        } catch (Exception e) {
	            HubbleLog.e(e.getMessage());
	        }

	        
	        GsonRequest<UserReqStatusDetails> requestObj = new GsonRequest<UserReqStatusDetails>(Method.DELETE, urlGetUser, encoded, UserReqStatusDetails.class, mHeaders,
	                listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
	    
	    /**
	     * Renews through v6 user_sessions/renew, sending the refresh token in X-Refresh-Token. An
	     * X-Auth-Token set by an earlier call stays in the shared map and is sent as well, because
	     * nothing here removes it.
	     */
	    public void renewUserSession(UserLoginSessions user, final Listener<UserActiveSessions> listener,
	            final ErrorListener errorListener) {

	        

	        mHeaders.put("X-Auth-Tenant", user.getAuthTenant());
	        mHeaders.put("X-Application-Id", user.getApplicationId());
	        mHeaders.put("X-Auth-Token-Type", user.getAuthTokenType());
	        mHeaders.put("X-Refresh-Token", user.getRefreshToken());
	        String encoded = null;
	        String server = Config.getApiServerUrl();
	        String urlGetUser = server + "/v6/user_sessions/renew";
	        
	        try {
				 encoded = getGson().toJson(user);
                } catch (Exception e) {
                    HubbleLog.e(e.getMessage());
                }

	        
	        mHeaders.remove("Content-Length");
		    
	        GsonRequest<UserActiveSessions> requestObj = new GsonRequest<UserActiveSessions>(Method.POST, urlGetUser, encoded, UserActiveSessions.class, mHeaders,
	                listener, errorListener);
	        mNetworkManager.getRequestQueue().add(requestObj);

	    }
}
