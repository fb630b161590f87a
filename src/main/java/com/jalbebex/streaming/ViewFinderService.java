/*
 * Runs as a foreground service with an ongoing, low-priority notification that reopens the
 * viewfinder activity when tapped. The notification is built and posted in onCreate, before any
 * start request is handled. Each start registers a receiver, visible only inside the app, that
 * stops the service when the stopped action is broadcast; onDestroy unregisters it. Clients in the
 * same process bind through LocalBinder to get the running instance.
 */
package com.jalbebex.streaming;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obbetia.carecam.R;
import com.jalbebex.ui.ViewFinderActivity;
import com.jalbebex.framework.common.util.ReceiverCompat;

/**
 * Background service that shows notification bar, manages streaming receivers.
 *
 */
public class ViewFinderService extends Service {
    private NotificationManager mNM;
    private BroadcastReceiver mServiceMonitorReceiver;

    // Unique Identification Number for the Notification.
    private int NOTIFICATION = R.string.background_monitoring;
    
    /**
     * Id of the foreground notification posted in onCreate.
     */
    public static final int HUBBLE_P2P_NOTIFICATION = 1052688;
    
    /**
     * Broadcast action that makes a running instance stop itself through ServiceMonitorReceiver.
     */
    public static final String ACTION_VIEW_FINDER_SERVICE_STOPPED = "viewfinder.service.stopped";

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
    	/**
    	 * Returns the running instance directly, so it only works for clients in the same process
    	 * that cast the binder to LocalBinder.
    	 */
    	public ViewFinderService getService() {
            return ViewFinderService.this;
        }
    }

    @Override
    public void onCreate() {
        // Display a notification about us starting.
        // We put an icon in the status bar.
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(ViewFinderService.HUBBLE_P2P_NOTIFICATION, showNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(ViewFinderService.HUBBLE_P2P_NOTIFICATION, showNotification());
        }
    }

    @Override
    public void onDestroy() {
    	if(mServiceMonitorReceiver != null)
		{
		    // Unregisters the receiver added in onStartCommand; the null check covers a service
		    // that was created but never started, where no receiver exists.
		    unregisterReceiver(mServiceMonitorReceiver);
		}
    	stopSelf(ViewFinderService.HUBBLE_P2P_NOTIFICATION);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder().append("Received start id ").append(startId).append(": ").append(intent);
        // Registered as not exported, so only this app can deliver the stop action to it.
        mServiceMonitorReceiver = new ServiceMonitorReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_VIEW_FINDER_SERVICE_STOPPED);
        ReceiverCompat.registerReceiver(this, mServiceMonitorReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // Do not restart this service if the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return mBinder;
    }

    /**
     * Build the notification shown while this service is running.
     */
    private Notification showNotification() {
        // Set the icon, title and text
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Ongoing keeps the notification from being swiped away, while minimum priority and a
        // vibration pattern of a single zero delay keep it quiet.
        builder.setOngoing(true)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setColor(ContextCompat.getColor(this, R.color.notification_icon_color))
            .setContentTitle(getResources().getString(R.string.background_monitoring))
            .setContentText(getResources().getString(R.string.streaming_service_content))
            .setPriority(Notification.PRIORITY_MIN)
            .setVibrate(new long[] { 0L });

        // The PendingIntent to launch our activity if the user selects this notification
        Intent notificationIntent = Intent.makeMainActivity(new ComponentName(this, ViewFinderActivity.class));
        // Tapping the notification opens ViewFinderActivity through a main-activity intent
        // carrying these launch extras.
        notificationIntent.putExtra("vf_launch_reason", "stream");
        notificationIntent.putExtra("vf_launch_source", 256);
        // With FLAG_UPDATE_CURRENT, each build reuses the pending intent for this request code and
        // replaces its extras rather than creating a second one.
        int requestCode = 909090;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and newer platform versions require a pending
        // intent's mutability to be stated.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, notificationIntent,
                flags);
        builder.setContentIntent(contentIntent);
        // From API 26 a notification must name a channel or it is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("device_hubble_id");
        }
        return builder.build();
    }

    /**
     * This is the object that receives interactions from clients.
     */
    private final IBinder mBinder = new LocalBinder();
    public class ServiceMonitorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action is ignored, and the action is null-checked before it is compared.
			if (intent.getAction() != null
					&& intent.getAction().equals(
							ACTION_VIEW_FINDER_SERVICE_STOPPED)) {
				stopSelf();
			}
		}
	}

}
