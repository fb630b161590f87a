/*
 * Sends user-offer requests to the API server as GsonRequest objects added to NetworkManager's
 * request queue. The single instance builds one header map at construction, from the app's
 * configured HTTP headers plus a JSON Content-Type, and every request reuses that map. Each URL is
 * formed from Config.getApiServerUrl, the offer type as a path segment and the auth token as an
 * api_key query parameter. Responses are parsed into the given class and delivered to the caller's
 * listeners.
 */
package com.jalbebex.framework.service.subscription;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.offer.pojo.request.UserOffer;
import com.jalbebex.framework.service.cloudclient.offer.pojo.response.UserOfferDetail;
import com.jalbebex.framework.service.cloudclient.offer.pojo.response.UserOfferOptInDetail;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.util.HashMap;
import java.util.Map;

public class OfferService {

	private static OfferService mInstance;
	private NetworkManager mNetworkManager;
	private Context mContext;
	private final Gson mGSON = new Gson();
	/**
	 * Shared by every request; only the Content-Length entry changes from call to call.
	 */
	private Map<String, String> mHeaders;
	
	private OfferService(Context ctx) {
		mContext = ctx;
		mNetworkManager = NetworkManager.getInstance(mContext);
		mHeaders =  new HashMap<String, String>();
		Map<String, String> appHttpHeader = AppSDKConfiguration.getInstance(mContext).getAppHttpHeader();
		if(appHttpHeader != null) {
			mHeaders.putAll(appHttpHeader);
		}
		// Put after the configured headers, so it replaces any Content-Type those headers carried.
		mHeaders.put("Content-Type", "application/json; charset=UTF-8");
	}

	public static synchronized OfferService getInstance(Context ctx) {
		if(mInstance == null) 
			mInstance = new OfferService(ctx);//private constructor

		return mInstance;
	}
	
	public void consumeVideoAnalyticsUserOffer(UserOffer userOffer, Listener<UserOfferOptInDetail> listener, ErrorListener errorListener) {
		// For example, offer type T and token K give
		// "<server>/v2/devices/offers/user/T?api_key=K"; with a null userOffer the "%s" stays
		// unfilled.
		String url = Config.getApiServerUrl() + "/v2/devices/offers/user/%s";
		if(userOffer != null)
			url = String.format(url, userOffer.getOfferType()) + String.format("?api_key=%s", userOffer.getAuthToken());
		
		String request = null;
		try {
			request = mGSON.toJson(userOffer);
		} catch (Exception e) {
			// If serialization fails, request stays null and no Content-Length is set.
			HubbleLog.e(e.getMessage());
		} 
		// Removed first so that a length left by an earlier call is not reused; it is then set
		// from the JSON string's character count, so a 42-character body gives "42".
		mHeaders.remove("Content-Length");
		if(null != request) {
			mHeaders.put("Content-Length", ""+request.length());
		}

		GsonRequest<UserOfferOptInDetail> httpRequest = new GsonRequest<UserOfferOptInDetail>(Request.Method.POST, url,
				request,  UserOfferOptInDetail.class, mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(httpRequest);
	}

	public void getUserOffer(UserOffer userOffer, Listener<UserOfferDetail> listener, ErrorListener errorListener) {
		String url = Config.getApiServerUrl() + "/v2/devices/offers/user/%s";
		if(userOffer != null)
			url = String.format(url, userOffer.getOfferType())+ String.format("?api_key=%s", userOffer.getAuthToken());
		
		// This GET has no body, so any Content-Length left in the shared map by a POST is dropped.
		mHeaders.remove("Content-Length");
		GsonRequest<UserOfferDetail> httpRequest = new GsonRequest<UserOfferDetail>(url, UserOfferDetail.class,
				mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(httpRequest);

	}
	
	public void getUserOfferOptInfo(UserOffer userOffer, Listener<UserOfferOptInDetail> listener, ErrorListener errorListener) {

		
		// Same URL pattern as the other calls, with "/opt_info" after the offer type.
		String url = Config.getApiServerUrl() + "/v2/devices/offers/user/%s/opt_info";

		if(userOffer != null)
			url = String.format(url, userOffer.getOfferType())+ String.format("?api_key=%s", userOffer.getAuthToken());
		mHeaders.remove("Content-Length");
		GsonRequest<UserOfferOptInDetail> httpRequest = new GsonRequest<UserOfferOptInDetail>(url, UserOfferOptInDetail.class,
				mHeaders, listener, errorListener);
		mNetworkManager.getRequestQueue().add(httpRequest);

	}

}
