/*
 * Handles two FCM callbacks. On a new token it stores the token and, once a portal token exists,
 * registers this install for push with the same device name, device code and version that
 * PublicDefine.registerFCM builds. On a message it turns the data payload into a
 * HubbleNotification, picks text and title, and posts a notification whose tap opens either the
 * feeds screen for a sleep-tips campaign or the named camera. getBitmapFromURL is a separate
 * blocking helper that downloads an image and can crop it to a circle.
 */
package com.jalbebex.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garvinix.FeedsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.service.notification.HubbleNotification;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbetia.carecam.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

/**
 * Receives what FCM delivers: a new token (registered with the portal as
 * HubbleInstanceIDListenerService does) and push messages (read by HubbleNotification), shown as
 * notifications with the camera's name as title that open the camera when tapped.
 */
public class HubbleFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "hubble_push";
    private static final int SLEEP_TIPS_ARTICLE = HubbleNotification.ALERT_TYPE_BABY_SLEEP_TIPS_ARTICLE;
    private static final int SLEEP_TIPS_VIDEO = HubbleNotification.ALERT_TYPE_BABY_SLEEP_TIPS_VIDEO;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Stored before the portal-token check, so the token is kept whether or not the
        // registration below runs.
        HubbleApplication.AppConfig.putString("firebase_authorized_entity_token", token);
        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        if (portalToken == null) {
            // kept for log-in to register (LoginFragment.startAwsIdentity)
            return;
        }
        String appVersion;
        try {
            // Falls back to "1.0" when the package info cannot be found.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "1.0";
        }
        HubbleGCMManager.getInstance(getApplicationContext()).registerGCM(portalToken,
                getPackageName() + "-" + Build.MODEL,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                appVersion,
                getString(R.string.gcm_project_name),
                getString(R.string.gcm_sender_id));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        // Copies the data payload into a Bundle, the form HubbleNotification reads.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        HubbleNotification notification = new HubbleNotification(data);
        String message = notification.getMessage();
        // Falls back to the notification payload's body when the data holds no message; with
        // neither, nothing is shown.
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }
        if (message == null) {
            return;
        }
        String title = notification.getDeviceName();
        if (title == null) {
            title = getString(R.string.app_name);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification needs an existing channel; creating one whose
            // id already exists does not add a second channel.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification once tapped; when neither branch below sets a
        // content intent, a tap only dismisses it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        // one notification per camera and message: another camera's same text does not replace it
        int id = Objects.hash(notification.getDeviceRegistrationId(), message);
        // a Selrotia campaign of sleep tips opens the parenting articles or videos with the message
        int type = notification.getEventType();
        if (type == SLEEP_TIPS_ARTICLE || type == SLEEP_TIPS_VIDEO) {
            Intent feeds = new Intent(this, FeedsActivity.class)
                    .putExtra(FeedsActivity.SELROTIA_CAMPAIGN_FEEDS, type == SLEEP_TIPS_VIDEO
                            ? FeedsActivity.SELROTIA_CAMPAIGN_VIDEO : FeedsActivity.SELROTIA_CAMPAIGN_ARTICLE)
                    .putExtra("selrotia_campaign_bundle", remoteMessage);
            // The id doubles as the request code, so notifications with different ids get separate
            // PendingIntents and FLAG_UPDATE_CURRENT cannot overwrite an earlier one's extras;
            // Android 12 requires each PendingIntent to state its mutability.
            builder.setContentIntent(PendingIntent.getActivity(this, id, feeds,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else if (notification.getDeviceRegistrationId() != null) {
            // a tap opens the camera the message names: its events when the message tells of an
            // event (its snapshot names the event), else its live view
            Intent open = new Intent(this, ViewFinderActivity.class)
                    .putExtra(ViewFinderActivity.EXTRA_REGISTRATION_ID, notification.getDeviceRegistrationId())
                    .putExtra(ViewFinderActivity.EXTRA_LAUNCH_REASON, notification.getEventCode().isEmpty() ? "stream" : "event");
            builder.setContentIntent(PendingIntent.getActivity(this, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Reusing an id replaces that notification, so a repeat of the same camera and message
        // updates it instead of stacking.
        NotificationManagerCompat.from(this).notify(id, builder.build());
    }

    /**
     * The picture at url for a notification (read on the caller's thread), or null when there is
     * no url or it cannot be read; circleCrop cuts it to a circle, as for a large icon.
     */
    public static Bitmap getBitmapFromURL(String url, boolean circleCrop) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15-second connect and read limits keep a stalled server from blocking the caller
            // indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null || !circleCrop) {
                    return bitmap;
                }
                // The square's side is the shorter edge: a 200 x 100 picture gives a 100 x 100
                // result.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(round);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
                // SRC_IN keeps the bitmap only where the opaque circle was drawn, leaving the
                // corners transparent.
                paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                // Offsets centre the picture on the square; in the 200 x 100 case it is drawn at x
                // -50, so its middle 100 columns remain.
                canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
                return round;
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, network error or timeout, yields null instead of
            // throwing.
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the returns inside the try block, so the
                // connection is released.
                connection.disconnect();
            }
        }
    }
}
