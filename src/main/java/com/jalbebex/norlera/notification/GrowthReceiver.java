/*
 * Handles alarm broadcasts for growth reminders by reading the reminder type, profile ID, profile
 * name and birth date from the intent extras. It passes them to the shared PostGrowthNotification
 * with the alarm scheduler type and no completion listener.
 */
package com.jalbebex.norlera.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbebex.framework.norlera.TrackerUtil;

public class GrowthReceiver extends BroadcastReceiver {
    private static final String TAG = GrowthReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A missing type defaults to 0, which gets the one-day data-gap check and schedules no
            // follow-up reminder.
            int requestCode = intent.getIntExtra("growth_notification_type", 0);
            String profileID = intent.getStringExtra("profile_ID");
            String profileName = intent.getStringExtra("profile_name");
            String dob = intent.getStringExtra("profile_baby_dob");
            PostGrowthNotification.getInstance().postGrowthNotificationAndScheduleNext(GrowthReceiver.class, profileID, profileName, dob, requestCode, TrackerUtil.SchedulerType.ALARM, null);
        }
    }
}
