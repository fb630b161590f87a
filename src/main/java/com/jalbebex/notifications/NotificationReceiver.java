/*
 * Mirrors the result of server-side push registration into SecureConfig. A failure action clears
 * the stored push-notification app id, and a completion action stores the id carried in the
 * intent.
 */
package com.jalbebex.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();
    public SecureConfig settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        settings = HubbleApplication.AppConfig;

        if (intent != null && intent.getAction() != null) {
            StringBuilder key = new StringBuilder().append("Action Received :- ").append(intent.getAction());

            // Actions are matched case-insensitively, and any other action is ignored.
            if (intent.getAction().compareToIgnoreCase("registrationFailed") == 0) {
                settings.remove("long_push_notification_app_id");
            } else if (intent.getAction().compareToIgnoreCase("registrationComplete") == 0) {
                // If the extra is missing, -1 is stored rather than the key being removed.
                int appId = intent.getIntExtra(HubbleGCMManager.APP_ID, -1);
                settings.putInt("long_push_notification_app_id", appId);
            }
        }
    }
}
