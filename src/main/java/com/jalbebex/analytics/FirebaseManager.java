/*
 * Holds one lazily created instance that keeps the first context it is given and uses it to start
 * or stop HubbleFirebaseMessagingService. Both calls go through the application context and do
 * nothing when that stored context is null.
 */
package com.jalbebex.analytics;

import android.content.Context;
import android.content.Intent;

import com.jalbebex.notifications.HubbleFirebaseMessagingService;

/**
 * Starts and stops the Firebase messaging service.
 */
public class FirebaseManager {
    private Context mContext;

    private static FirebaseManager mFirebaseManager;

    private FirebaseManager(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is stored; contexts passed on later calls are ignored.
     */
    public static FirebaseManager getInstance(Context context) {
        if (mFirebaseManager == null) {
            mFirebaseManager = new FirebaseManager(context);
        }
        return mFirebaseManager;
    }

    public void startNotificationService() {
        if (mContext != null) {
            Intent i = new Intent(mContext.getApplicationContext(), HubbleFirebaseMessagingService.class);
            mContext.getApplicationContext().startService(i);
        }
    }

    public void stopNotificationService() {
        if (mContext != null) {
            mContext.getApplicationContext().stopService(new Intent(mContext.getApplicationContext(), HubbleFirebaseMessagingService.class));
        }
    }

}
