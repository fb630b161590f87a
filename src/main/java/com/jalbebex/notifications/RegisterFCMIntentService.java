/*
 * Registers this device for push on a worker thread in three chained steps: fetch the FCM token,
 * register an app profile on the server, then attach the token to the app id the server returns.
 * Each step starts from the previous step's asynchronous callback, so the appInfo field, set from
 * the intent before the token request, is read later inside those callbacks. Outcomes go out as
 * local broadcasts named "registrationComplete" (with APP_ID) or "registrationFailed", matching
 * the actions NotificationReceiver handles. The token is also saved in SecureConfig, and a
 * sentTokenToServer flag is kept in default shared preferences.
 */
package com.jalbebex.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.networkinterface.app.AppManager;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.RegNotification;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppDetails;
import com.jalbebex.framework.service.notification.AppInfo;

public class RegisterFCMIntentService extends IntentService {
    public boolean DEBUG = false;
    private static final String TAG = "RegisterFCM";
    /**
     * Set in onHandleIntent and read by both request helpers, which supply the access token, app
     * name, device id, version and app unique id.
     */
    private AppInfo appInfo;
    public RegisterFCMIntentService() {
        super(TAG);
    }

    /**
     * Second step. Sends the FCM token bound to the server-assigned appId, then broadcasts
     * completion or failure depending on the server's answer.
     */
    private void addGCMTokenToApp(final int appId, final String token) {


        if (DEBUG) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("Add gcm registration id to app profile one server ");
            buffer.append("appId:").append(appId).append(" token:").append(token);

        }

        // Arguments in order: access token, server app id, the channel literal "gcm", the FCM
        // token and the app unique id from AppInfo.
        RegNotification regNotification = new RegNotification(appInfo.getAccessToken(), appId, "gcm", token, this.appInfo.getAppUniqueId());

        regNotification.setCertType("0");

        AppManager.getInstance(getApplicationContext()).registerNotificationRequest(regNotification,
                appDetails -> {
                    if (DEBUG) {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("Add gcm registration id to app profile http code: ");
                        buffer.append(appDetails.getCode());

                    }

                    // APP_ID is attached only on success, so the receiver has an id to store. The
                    // failure broadcast carries none.
                    if (appDetails.isSucceed()) {
                        Intent registrationComplete = new Intent("registrationComplete");
                        registrationComplete.putExtra(HubbleGCMManager.APP_ID, appId);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
                    }else{
                        Intent registrationComplete = new Intent("registrationFailed");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
                    }
                },
                volleyError -> {
                    // Volley transport errors are reported the same way as a server rejection,
                    // with a "registrationFailed" broadcast.
                    Intent registrationComplete = new Intent("registrationFailed");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("Add gcm registration id to app profile failed ");
                    buffer.append("error:").append(volleyError.getMessage());

                });
    }


    /**
     * First step. Creates the app profile from AppInfo alone. The token is not sent here but kept
     * in the closure for addGCMTokenToApp.
     */
    private void sendRegistrationToServer(final String token) {

        if (DEBUG) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("Send register app profile to server ");
            buffer.append("token:").append(token);
        }

        Register register = new Register(appInfo.getAccessToken(), appInfo.getAppName(), appInfo.getDeviceUniqueId(), appInfo.getAppVersion());

        AppManager.getInstance(this).registerRequest(register,
                appDetails -> {
                    if (appDetails.isSucceed()) {
                        // The id from the profile response becomes the appId used in the second
                        // request and, on success, in the completion broadcast.
                        int appId = appDetails.getAppResponse().getID();
                        addGCMTokenToApp(appId, token);
                    } else {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("Register app profile on server failed: ");
                        buffer.append(appDetails.getMessage());

                        Gson gson = new Gson();
                        String resp = gson.toJson(appDetails.getAppResponse());

                    }
                },
                error -> {

                    // A network error here ends the chain before the token is attached, so the
                    // receiver clears any stored app id.
                    Intent registrationComplete = new Intent("registrationFailed");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);

                    StringBuilder buffer = new StringBuilder();
                    buffer.append("Register app profile on server failed: ");
                    buffer.append(error.getMessage());

                });
    }

    @Override
    public void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Any exception from here, for example on a null intent, is caught below and records
            // the token as not sent.
            appInfo = intent.getParcelableExtra(HubbleGCMManager.APP_INFO);

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token fetch returns without any broadcast or preference
                            // change.
                            if (!task.isSuccessful()) {
                                task.getException();
                                return;
                            }


                            // Get new FCM registration token
                            String token = task.getResult();

                            if (DEBUG) {
                                StringBuilder msg = new StringBuilder().append("FCM Registration Token: ").append(token);
                            }

                            SecureConfig secureConfig = HubbleApplication.AppConfig;
                            // The token is stored only if the application config has been created.
                            if (secureConfig != null) {
                                secureConfig.putString("firebase_authorized_entity_token", token);
                            }
                            // A null token skips both server registration and the flag update.
                            if (token != null) {
                                sendRegistrationToServer(token);
                                // Set once the request is handed to AppManager, not from its
                                // callbacks, so it does not reflect the server's answer.
                                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                            }
                        }
                    });


        } catch (Exception e) {
            // Only exceptions thrown while reading the intent or starting the token request reach
            // here, not failures inside the listener.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }
}
