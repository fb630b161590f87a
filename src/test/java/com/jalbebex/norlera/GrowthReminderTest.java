package com.jalbebex.norlera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garvinix.ContentSharedPrefHelper;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.notification.SchedulerFactory;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.notification.GrowthReceiver;
import com.jalbebex.util.FirebaseRemoteConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GrowthReminderTest {
    private static final String PROFILE = "5f0c3a52-8f7e-4d21-a3c4-6a9b0c1d2e03";

    private static String dobMonthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(c.getTime());
    }

    @Test
    public void reminderIsScheduledAndItsAlarmPostsTheNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfigUtil.getInstance().setupFirebaseRemoteConfig();
        ContentSharedPrefHelper.getInstance().putInt("IS_BABY_CAMERA_PRESENT", 1);
        long when = System.currentTimeMillis() + 60000;

        // what GrowthAddEditFragment does after a save
        SchedulerFactory.getScheduler(TrackerUtil.SchedulerType.ALARM)
                .scheduleGrowthNotification(GrowthReceiver.class, PROFILE, "Maya", dobMonthsAgo(3), 5030, when, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(when, alarm.getTriggerAtMs());

        // the alarm goes off: Android delivers its broadcast to GrowthReceiver
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new GrowthReceiver().onReceive(context, fired);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        TrackerTestSupport.waitFor(() -> notifications.getAllNotifications().size() == 1);
        Notification posted = notifications.getAllNotifications().get(0);
        assertTrue(posted.extras.getString(Notification.EXTRA_TITLE).contains("Maya"));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NorleRaLaunchActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(PROFILE, opens.getStringExtra("NotificationGrowthProfile"));
        // and the next monthly and repeat reminders are scheduled
        assertTrue(alarms.getScheduledAlarms().size() >= 2);
    }

    @Test
    public void noReminderIsPostedWithoutABabyCamera() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfigUtil.getInstance().setupFirebaseRemoteConfig();
        ContentSharedPrefHelper.getInstance().putInt("IS_BABY_CAMERA_PRESENT", 0);
        Intent fired = new Intent(context, GrowthReceiver.class)
                .putExtra("profile_ID", PROFILE).putExtra("profile_name", "Maya")
                .putExtra("profile_baby_dob", dobMonthsAgo(3)).putExtra("growth_notification_type", 5030);
        new GrowthReceiver().onReceive(context, fired);
        TrackerTestSupport.waitFor(() -> !shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
