/*
 * Receives Firebase token refreshes, fetches a token scoped to the configured sender id, caches it
 * in AppConfig, and hands non-null tokens to sendRegistrationToServer. That method picks one of
 * two paths from AppConfig: with no stored push app id but a portal token, it asks
 * HubbleGCMManager to register the device; otherwise addGCMTokenToApp sends a RegNotification
 * through AppManager. The result of that second path is announced with local broadcasts named
 * registrationComplete or registrationFailed, so listeners in the same process learn the outcome.
 */
package com.jalbebex.notifications;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.app.AppManager;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.RegNotification;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppDetails;

public class HubbleInstanceIDListenerService extends FirebaseInstanceIdService {

    public static final String TAG = "HubbleIDListenerService";
    /**
     * Constant false, so every guarded log call is skipped, including the exception log in
     * onTokenRefresh.
     */
    public static final boolean DEBUG = false;

    /**
     * Persist token to the server.
     * <p>
     * Registers with GCM when no app id is stored yet, otherwise associates the token with the stored app.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        // A missing key yields -1, the sentinel for no push app registered yet; the int widens to
        // long here.
        long appId = HubbleApplication.AppConfig.getInt("long_push_notification_app_id", -1);
        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", null);

        // Every other combination takes the else branch, including appId -1 with no portal token.
        if (appId == -1 && portalToken != null) {
            // The device name is the package name, a hyphen, then Build.MODEL.
            String devName = this.getPackageName() + "-" + Build.MODEL;
            String deviceCode = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            String appVersion;
            try {
                appVersion = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ne) {
                ne.printStackTrace();
                // Falls back to version "1.0" when the package lookup fails, so registration still
                // goes ahead.
                appVersion = "1.0";
            }
            if (DEBUG) {
                Log.d(TAG, "Register with GCM params device code :" + deviceCode);
            }
            HubbleGCMManager.getInstance(getApplicationContext())
                    .registerGCM(portalToken,
                            devName,
                            deviceCode,
                            appVersion,
                            getString(R.string.gcm_project_name),
                            getString(R.string.gcm_sender_id));
            if (DEBUG) Log.d("Required Attributes :", portalToken + "    " + devName
                    + "     " + deviceCode + "     " + appVersion);
        } else {
            addGCMTokenToApp(appId, token, portalToken);
        }
    }

    /**
     * if we have already have token and app  id then we need to associate this token to app
     */
    private void addGCMTokenToApp(final long appId, String token, String portalToken) {
        // appId came from getInt, so the cast back to int loses nothing; the push type is fixed to
        // "gcm".
        RegNotification notification = new RegNotification(portalToken, (int)appId, "gcm", token, getString(R.string.gcm_sender_id));
        notification.setCertType("0");
        AppManager appManager = AppManager.getInstance(getApplicationContext());
        appManager.registerNotificationRequest(notification, new Response.Listener<AppDetails>() {
            @Override
            public void onResponse(AppDetails response) {
                if (DEBUG) Log.d(TAG, "Add Token to  Completed");
                // A reply that arrives but reports failure is handled like a network error and
                // broadcasts registrationFailed.
                if (response.isSucceed()) {
                    Intent registrationComplete = new Intent("registrationComplete");
                    // Listeners read the app id from the extra key gcm_mananger_app_id.
                    registrationComplete.putExtra("gcm_mananger_app_id", (int) appId);
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(registrationComplete);
                } else {
                    Intent registrationFailed = new Intent("registrationFailed");
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(registrationFailed);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Intent registrationFailed = new Intent("registrationFailed");
                LocalBroadcastManager.getInstance(getApplicationContext())
                        .sendBroadcast(registrationFailed);
            }
        });
    }

	@Override
	public void onTokenRefresh() {

		// Any exception from fetching the token or from registration is caught here, so a refresh
		// never crashes the service; with DEBUG off it is dropped silently.
		try {

			// Get updated InstanceID token.
			String refreshedToken  = FirebaseInstanceId.getInstance().getToken(getResources().getString(R.string.gcm_sender_id), getResources().getString(R.string.fcm));
			if (DEBUG) Log.d(TAG, "Refreshed token: " + refreshedToken);

			// The token is cached before the null check, so a null token also overwrites the
			// stored value when AppConfig exists.
			if (HubbleApplication.AppConfig != null) {
				HubbleApplication.AppConfig.putString("firebase_authorized_entity_token", refreshedToken);
			}
			if (refreshedToken != null) {// If you want to send messages to
											// this application instance or
											// manage this apps subscriptions on
											// the server side, send the
											// Instance ID token to your app
											// server.


				sendRegistrationToServer(refreshedToken);
			}
		} catch (Exception e) {

			if (DEBUG) {
				Log.d(TAG, "" + Log.getStackTraceString(e));
			}
		}

	}
}
