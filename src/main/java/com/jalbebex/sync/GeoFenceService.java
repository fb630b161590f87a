/*
 * Turns push-notification registration on or off as the device enters or leaves a geofence,
 * according to the geo_fence_status value in SecureConfig. With 0 it always ensures registration;
 * with 1 it unregisters on entry and registers on exit; with 2 it does the reverse. Other values,
 * and transitions other than entry or exit, change nothing. Registration is attempted only when no
 * push app id is stored, and unregistration only when both the app id and the portal token are
 * present.
 */
package com.jalbebex.sync;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.obbetia.carecam.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.registration.PublicDefine;

public class GeoFenceService extends IntentService {

    private static final String TAG = GeoFenceService.class.getSimpleName();

    public GeoFenceService() {
        super(GeoFenceService.class.getSimpleName());
    }

    /**
     * Read once when the service instance is constructed, not for each intent.
     */
    public SecureConfig mSecureConfig = HubbleApplication.AppConfig;

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            new StringBuilder().append("GeoFencing Error ").append(geofencingEvent.getErrorCode());
            // Error code 1000 falls back to registering; any other error only returns.
            if (geofencingEvent.getErrorCode() == 1000) {
                registerGCM();
            }
            return;
        }
        // Get the transition type.
        int geoFenceTransition = geofencingEvent.getGeofenceTransition();
        int value = mSecureConfig.getInt("geo_fence_status", 0);

        if (value == 0) {
            //We Assure Always Notification
            registerGCM();
        } else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            if (value == 1) {
                unRegisterFCM();
            } else if (value == 2) {
                registerGCM();
            }

        } else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            if (value == 1) {
                registerGCM();
            } else if (value == 2) {
                unRegisterFCM();
            }
        }
    }

    private void unRegisterFCM() {
        String token = mSecureConfig.getString("string_PortalToken", null);
        final int pushAppId = mSecureConfig.getInt("long_push_notification_app_id", -1);
        if (pushAppId != -1 && token != null) {
            PublicDefine.unRegisterGCM(GeoFenceService.this, token, pushAppId);

        }
    }


    private void registerGCM() {
        final int pushAppId = mSecureConfig.getInt("long_push_notification_app_id", -1);
        // A stored app id other than -1 is taken as already registered, so nothing is sent.
        if (pushAppId == -1) {
            String token = mSecureConfig.getString("string_PortalToken", null);
            if (token != null) {
                PublicDefine.registerFCM(this, token);
            }
        }
    }

    private void sendNotification(String title, String description) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Uses the fixed id 4096, so each new notification replaces the previous one posted
            // here.
            mNotificationManager.notify(4096, createNotification(title, description));
        }
    }

    private Notification createNotification(String title, String description) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // Auto-cancel removes the notification when the user taps it; lights, sound and vibration
        // use the system defaults.
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification)
                .setColor(Color.RED)
                .setContentTitle(title)
                .setContentText(description)
                .setDefaults(Notification.DEFAULT_LIGHTS
                        | Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);

        return notificationBuilder.build();
    }

}
