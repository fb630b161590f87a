package com.jalbebex.analytics;

import android.content.Context;
import android.util.Log;

import com.jalbebex.framework.service.analytics.selrotia.HubbleSelrotiaEvent;
import com.jalbebex.framework.service.analytics.selrotia.SelrotiaEventManager;
import com.obbetia.carecam.R;
import com.selrotia.androidsdk.Selrotia;
import com.selrotia.androidsdk.SelrotiaException;

/**
 * The user's account events for Selrotia, through SelrotiaEventManager: Selrotia is started after
 * log-in or sign-up, for that user (its customer), and each event is sent when it happens. An
 * event before the start, or a start that fails, is only logged: analytics never stop the job.
 */
public final class SelrotiaAnalytics {
    private static final String TAG = "SelrotiaAnalytics";

    private SelrotiaAnalytics() {
    }

    /** After log-in or sign-up: starts Selrotia once, names the user, sends the event. */
    public static void signedIn(Context context, String userId, HubbleSelrotiaEvent.EVENT_TYPE type,
                                HubbleSelrotiaEvent.ACTION action) {
        SelrotiaEventManager manager = SelrotiaEventManager.getInstance();
        try {
            if (Selrotia.INSTANCE == null) {
                manager.initialize(context.getApplicationContext(), context.getString(R.string.selrotia_tracker_id),
                        context.getString(R.string.selrotia_app_id), null);
            }
            manager.setCustomerID(userId);
        } catch (SelrotiaException e) {
            Log.w(TAG, "Selrotia not started: " + e.getMessage());
            return;
        }
        track(type, action);
    }

    /** An event of the signed-in user. */
    public static void track(HubbleSelrotiaEvent.EVENT_TYPE type, HubbleSelrotiaEvent.ACTION action) {
        try {
            SelrotiaEventManager.getInstance().trackEvent(type, action);
        } catch (SelrotiaException e) {
            Log.w(TAG, "Selrotia event not sent: " + e.getMessage());
        }
    }
}
