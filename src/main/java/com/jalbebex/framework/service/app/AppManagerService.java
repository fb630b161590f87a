/*
 * Singleton facade over AppManager for app registration, update, deletion, listing and
 * notification registration or unregistration. Each public method rejects a null request object
 * with IllegalArgumentException. Otherwise it passes the request and both Volley listeners to
 * AppManager.getInstance, using the Context stored by the first getInstance call, and results
 * arrive through those listeners. An instance must come from getInstance, which makes it the
 * required first call.
 */
package com.jalbebex.framework.service.app;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.jalbebex.framework.networkinterface.app.AppManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.AppID;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.RegNotification;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.UpdateApp;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AllAppDetails;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppDetails;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppReqStatusDetails;

public class AppManagerService {
	/**
	 * Static and written only when the singleton is first created, so every later AppManager call
	 * uses that first Context.
	 */
	private static Context mContext;

	private static AppManagerService mInstance;

	private AppManagerService() {

	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; once it exists, the
	 * context argument is ignored.
	 */
	public static synchronized AppManagerService getInstance(Context context) {
		if (mInstance == null) {
			mContext = context;
			mInstance = new AppManagerService();
		}
		return mInstance;
	}

	public void deleteApplication(AppID appID,
			Listener<AppReqStatusDetails> listener, ErrorListener errorListener) {
		// The null check runs before any request is made, so a missing appID fails synchronously
		// with an exception and not through errorListener.
		if (appID != null) {
			AppManager.getInstance(mContext).deleteAppRequest(appID, listener,
					errorListener);
		} else {
			throw new IllegalArgumentException("Invalid appID parameter");
		}
	}

	public void getAllApplication(HubbleRequest hubbleRequest,
			Listener<AllAppDetails> listener, ErrorListener errorListener) {
		if (hubbleRequest != null) {
			AppManager.getInstance(mContext).getAllApplication(hubbleRequest,
					listener, errorListener);
		} else {
			throw new IllegalArgumentException("Invalid hubbleRequest parameter");
		}
	}

	public void registerApplication(Register register,
			Listener<AppDetails> listener, ErrorListener errorListener) {
		if (register != null) {
			AppManager.getInstance(mContext).registerRequest(register,
					listener, errorListener);
		} else {
			throw new IllegalArgumentException("Invalid register parameter");
		}
	}

	public void registerNotification(RegNotification regNotification,
			Listener<AppDetails> listener, ErrorListener errorListener) {
		if (regNotification != null) {
			AppManager.getInstance(mContext).registerNotificationRequest(
					regNotification, listener, errorListener);
		} else {
			throw new IllegalArgumentException(
					"Invalid regNotification parameter");
		}
	}

	/**
	 * Sends an unregister request, but like registerNotification it reports success through a
	 * Listener of AppDetails.
	 */
	public void unRegisterNotification(AppID appID,
			Listener<AppDetails> listener, ErrorListener errorListener) {
		if (appID != null) {
			AppManager.getInstance(mContext).unRegisterNotificationRequest(
					appID, listener, errorListener);
		}else {
			throw new IllegalArgumentException(
					"Invalid appID parameter");
		}
		
	}

	public void updateApplication(UpdateApp updateApp,
			Listener<AppDetails> listener, ErrorListener errorListener) {
		if (updateApp != null) {
			AppManager.getInstance(mContext).updateAppRequest(updateApp,
					listener, errorListener);
		} else {
			throw new IllegalArgumentException("Invalid updateApp parameter");
		}
	}
}
