/*
 * Schedules tracker reminders as AlarmManager broadcasts. Feeding reminders and type-1 growth
 * reminders are exact wake-up alarms. Their request code is the profile UUID hash plus an int, the
 * same code cancelNotification and isNotificationScheduled rebuild to find them. Other growth
 * types get an inexact repeating alarm keyed by the type alone. Each exact schedule adds the
 * profile id to a comma-separated list in shared preferences, with one list for feeding and one
 * for growth; growth scheduling also stores the name and date of birth of each profile.
 */
package com.jalbebex.framework.norlera.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import java.util.UUID;

public class AlarmScheduler implements NorleRaScheduler {
    private static  String TAG = AlarmScheduler.class.getName();
    private static final int ALARM_TYPE_ELAPSED = 1000;
    /**
     * Instance handed out by getInstance; SchedulerFactory constructs its own instances directly
     * instead.
     */
    private static AlarmScheduler mAlarmScheduler;

    /**
     * milliSeconds is a delay from the moment of the call, not a point in time: e.g. 1800000 fires
     * the broadcast thirty minutes after scheduling.
     */
    @Override
    public void scheduleFeedingNotification(Class receiverClass, String profileId, String profileName, int profileAge, long milliSeconds, int notificationType) {
        Intent alarmIntent = new Intent(BaseContext.getBaseContext(), receiverClass);
        alarmIntent.putExtra("profile_ID", profileId);
        alarmIntent.putExtra("profile_name", profileName);
        // The request code is the profile UUID hash plus profileAge, e.g. hash 1000 and age 3 give
        // 1003. profileId must parse as a UUID, or UUID.fromString throws
        // IllegalArgumentException. FLAG_UPDATE_CURRENT replaces the extras on an existing
        // matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseContext.getBaseContext(), UUID.fromString(profileId).hashCode() + profileAge, alarmIntent, getPendingIntentFlag());
        AlarmManager alarmManager = (AlarmManager) BaseContext.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // Cancelling first clears any alarm already set for this PendingIntent, so rescheduling a
        // profile leaves only the new trigger time.
        alarmManager.cancel(pendingIntent);
        // setExactAndAllowWhileIdle exists from API 23 and lets the alarm fire during Doze; older
        // releases fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliSeconds, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliSeconds, pendingIntent);
        }
        //Keeping profileIds without overwriting
        String profileIds = SDKSharedPreferenceHelper.getInstance().getString("tracker_profile_id_feeding", "");
        if(!TextUtils.isEmpty(profileIds)) {
            if(!profileIds.contains(profileId)) {
                profileIds = profileIds + "," + profileId;
            }
        } else {
            profileIds = profileId;
        }

        SDKSharedPreferenceHelper.getInstance().putString("tracker_profile_id_feeding", profileIds);
    }

    /**
     * A growthType of 1 takes the exact path keyed by UUID hash plus profileAge. Any other value
     * becomes a repeating alarm whose request code is growthType itself, and the name, date of
     * birth and profileAge are not passed on.
     */
    @Override
    public void scheduleGrowthNotification(Class receiverClass, String profileId, String profileName, String profileDOB, int profileAge, long nextNotificationDate, int growthType){
        if(growthType != 1) {
            scheduleRepeatingElapsedNotification(receiverClass, profileId, growthType, nextNotificationDate);
        } else {
            scheduleExactNotification(receiverClass, profileId, profileName, profileDOB, profileAge, nextNotificationDate);
        }
    }

    /**
     * Here nextNotificationDate is an absolute wall-clock time in milliseconds for RTC_WAKEUP,
     * unlike the feeding delay. The growth_notification_type extra carries profileAge.
     */
    private void scheduleExactNotification(Class receiverClass, String profileId, String profileName, String profileBabyDob, int profileAge, long nextNotificationDate) {
        Intent alarmIntent = new Intent(BaseContext.getBaseContext(), receiverClass);
        alarmIntent.putExtra("profile_ID", profileId);
        alarmIntent.putExtra("profile_name", profileName);
        alarmIntent.putExtra("profile_baby_dob", profileBabyDob);
        alarmIntent.putExtra("growth_notification_type", profileAge);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseContext.getBaseContext(), UUID.fromString(profileId).hashCode() + profileAge, alarmIntent, getPendingIntentFlag());
        AlarmManager alarmManager = (AlarmManager) BaseContext.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextNotificationDate, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextNotificationDate, pendingIntent);
        }
        //Keeping profileIds without overwriting
        String profileIds = SDKSharedPreferenceHelper.getInstance().getString("tracker_profile_id", "");
        if(!TextUtils.isEmpty(profileIds)) {
            if(!profileIds.contains(profileId)) {
                profileIds = profileIds + "," + profileId;
            }
        } else {
            profileIds = profileId;
        }
        SDKSharedPreferenceHelper.getInstance().putString("tracker_profile_id", profileIds);
        // Name and date of birth are stored under keys with the profile id appended, e.g.
        // profile_namep1. That gives one pair per profile, overwritten on each schedule.
        SDKSharedPreferenceHelper.getInstance().putString("profile_name"+profileId, profileName);
        SDKSharedPreferenceHelper.getInstance().putString("profile_baby_dob"+profileId, profileBabyDob);
    }

    /**
     * nextNotificationDate serves as both the offset from elapsedRealtime for the first firing and
     * the repeat interval: e.g. 86400000 fires about a day from now and roughly daily after that.
     * ELAPSED_REALTIME does not wake the device, and the inexact setting lets the system batch the
     * alarm. Nothing is cancelled first and no preferences are written.
     */
    private void scheduleRepeatingElapsedNotification(Class receiverClass, String profileId, int profileAge, long nextNotificationDate){
        Intent alarmIntent = new Intent(BaseContext.getBaseContext(), receiverClass);
        // The request code is the profileAge parameter, which carries growthType here, and the
        // intent has no extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseContext.getBaseContext(), profileAge, alarmIntent, getPendingIntentFlag());
        AlarmManager alarmManager = (AlarmManager) BaseContext.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + nextNotificationDate,
                nextNotificationDate, pendingIntent);
    }

    /**
     * FLAG_IMMUTABLE is added from API 23, where it first exists. Scheduling and cancelling use
     * these flags; the existence check builds its own.
     */
    public int getPendingIntentFlag() {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return flags;
    }


    /**
     * Rebuilds the PendingIntent from the same receiver class and request code used when
     * scheduling. Intent matching ignores extras, so the bare intent finds the scheduled one. This
     * matches alarms keyed by UUID hash plus profileAge, not repeating growth alarms keyed by type
     * alone.
     */
    @Override
    public void cancelNotification(Class receiverClass, String profileId, int profileAge){
        Intent alarmIntent = new Intent(BaseContext.getBaseContext(), receiverClass);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseContext.getBaseContext(), UUID.fromString(profileId).hashCode() + profileAge, alarmIntent, getPendingIntentFlag());
        if(pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) BaseContext.getBaseContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

    }

    @Override
    public boolean isNotificationScheduled(Class receiverClass, String profileId, int profileAge){
        Intent alarmIntent = new Intent(BaseContext.getBaseContext(), receiverClass);
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so
        // the result shows whether a matching one already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseContext.getBaseContext(), UUID.fromString(profileId).hashCode() + profileAge, alarmIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_NO_CREATE);
        if(pendingIntent != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the shared instance on first use; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized AlarmScheduler getInstance() {
        if (null == mAlarmScheduler) {
            mAlarmScheduler = new AlarmScheduler();
        }
        return mAlarmScheduler;
    }
}
