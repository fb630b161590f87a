/*
 * Builds and queues the HTTP request that fetches subscription plans. A single instance holds a
 * header map seeded from the app SDK configuration plus a JSON content type.
 * getSubscriptionPlanRequest joins the server URL with the plan endpoint, then adds a GsonRequest
 * carrying those headers and callbacks to the NetworkManager queue.
 */
package com.jalbebex.framework.networkinterface.subscription;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalbebex.framework.networkinterface.v1.EndPoint;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.subscription.pojo.response.SubscriptionPlanResponse;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager for Subscription module. Video Plan
 *
 */
public class SubscriptionManager {
	private static SubscriptionManager mInstance;
	private NetworkManager mNetworkManager; // taken from networkInterface
	/**
	 * A ConcurrentHashMap, so copying app headers that contain a null key or value throws.
	 */
	private Map<String, String> mHeaders;
	private final Gson mGSON = new Gson();
	private Context mContext;

	private SubscriptionManager(Context context) {
		this.mContext = context;
		mNetworkManager = NetworkManager.getInstance(mContext);
		mHeaders = new ConcurrentHashMap<String, String>();
		final Map<String, String> httpHeaders = AppSDKConfiguration.getInstance(
				mContext).getAppHttpHeader();
		if (httpHeaders != null) {
			mHeaders.putAll(httpHeaders); // fill http headers
		}

		// Put after the copy so it overrides any app-supplied Content-Type.
		mHeaders.put("Content-Type", "application/json; charset=UTF-8");
	}

	public static synchronized SubscriptionManager getInstance(Context context) {
		// Later calls ignore their context until resetInstance clears the instance.
		if (mInstance == null) {
			mInstance = new SubscriptionManager(context);
		}
		return mInstance;
	}

	public void getSubscriptionPlanRequest(
			final HubbleRequest getSubscriptionPlanRequest,
			final Response.Listener<SubscriptionPlanResponse> listener,
			final Response.ErrorListener errorListener) {

		String url = Config.getApiServerUrl()
				+ EndPoint.Subscription.GET_SUBSCRIPTION_PLAN_URI;
		// With token abc the URL ends in /v1/subscription_plans.json?api_key=abc; with no request
		// it has no api_key.
		if (getSubscriptionPlanRequest != null) {
			url = Config.getApiServerUrl()
					+ EndPoint.Subscription.GET_SUBSCRIPTION_PLAN_URI
					+ String.format(EndPoint.GET_API_KEY,
							getSubscriptionPlanRequest.getAuthToken());
		}
		// The map is shared, so this removal also holds for later requests built from it.
		mHeaders.remove("Content-Length");
		final GsonRequest<SubscriptionPlanResponse> getDeviceTokenRequest = new GsonRequest<SubscriptionPlanResponse>(
				url, SubscriptionPlanResponse.class, mHeaders, listener,
				errorListener);
		mNetworkManager.getRequestQueue().add(getDeviceTokenRequest);
	}

	/**
	 * Function to reset instance object of SubscriptionManager
	 */
	public void resetInstance() {
		// Clears only the static reference; holders of the old instance keep using it.
		mInstance = null;

	}

}
