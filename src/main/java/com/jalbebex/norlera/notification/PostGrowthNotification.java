/*
 * Decides whether a growth reminder is due for a baby profile, posts it, and schedules the next
 * reminders. Each call to postGrowthNotificationAndScheduleNext first loads the interval settings
 * from remote config into the singleton's fields. When handling a monthly (5030) reminder for a
 * baby under two, it also reschedules the repeat (5010) and monthly reminders. It then checks how
 * long ago the profile last had growth data and whether a baby camera is flagged. If both checks
 * pass, a background thread builds an age-based title and a notification with an optional promo
 * picture and know-more action, posts it, and then calls the listener.
 */
package com.jalbebex.norlera.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obbetia.carecam.R;
import com.garvinix.ContentSharedPrefHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.HubbleApplication;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.norlera.util.BabyAge;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.notification.NorleRaScheduler;
import com.jalbebex.framework.norlera.notification.SchedulerFactory;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.notifications.HubbleFirebaseMessagingService;

import java.util.Calendar;
import java.util.UUID;

public class PostGrowthNotification {

    /**
     * Fixed request code, so every know-more action shares one pending-intent slot, and
     * FLAG_UPDATE_CURRENT replaces its URL extra.
     */
    private static final int KNOW_MORE_REQUEST_CODE = 1234;
    /**
     * Created lazily by getInstance; the interval fields below are shared by all callers and are
     * rewritten on each post.
     */
    private static PostGrowthNotification instance;
    private static final String TAG = PostGrowthNotification.class.getName();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Days used both as the data-gap threshold for 5010 reminders and as the delay before the next
     * 5010 is scheduled; the default holds until remote config overwrites it.
     */
    private int repeatReminder = 10;
    /**
     * Data-gap threshold in days for 5030 reminders.
     */
    private int previousDateCheck = 5;
    /**
     * Milliseconds in one day.
     */
    private long dayToMili = 86400000;

    /**
     * True only when the stored flag is exactly 1; a missing key reads as 0 and blocks the
     * notification.
     */
    private boolean checkForBabySupportedModels() {
        return (ContentSharedPrefHelper.getInstance().getInt(
                "IS_BABY_CAMERA_PRESENT", 0) == 1);
    }

    /**
     * Returns true when enough whole days have passed since the profile's last growth data: 5010
     * uses repeatReminder, 5030 uses previousDateCheck, and any other code uses one day. For
     * example, with previousDateCheck 5, data from 6.5 days ago gives 6 > 5 and sends, while data
     * from 5.9 days ago gives 5 and does not.
     */
    private boolean checkShouldSendNotification(final String profileId, int requestCode) {
        long previousDataTime = SDKSharedPreferenceHelper.getInstance().getLong("growth_last_data" + profileId, 0);
        long timeToCheck = 1 * dayToMili;
        if (requestCode == 5010) {
            timeToCheck = repeatReminder;
        } else if (requestCode == 5024) {
            // This is for first notification and need not to check for time
            return (previousDataTime == 0);
        } else if (requestCode == 5030) {
            timeToCheck = previousDateCheck;
        }
        // A stored time of 0, meaning no data yet, makes the gap the full current epoch time, so
        // the check passes.
        long timeDiff = Calendar.getInstance().getTimeInMillis() - previousDataTime;
        // Integer division drops partial days.
        long diffInDays = timeDiff / dayToMili;
        return diffInDays  > timeToCheck;
    }

    /**
     * Synchronized so concurrent first calls from the receiver and the job service create only one
     * instance.
     */
    public synchronized static PostGrowthNotification getInstance() {
        if (instance == null) {
            instance = new PostGrowthNotification();
        }
        return instance;
    }

    /**
     * Relies on mFirebaseRemoteConfig, which only postGrowthNotificationAndScheduleNext assigns,
     * so that method must run first.
     */
    @SuppressLint("NotificationTrampoline")
    public NotificationCompat.Builder buildLocalNotification(Context context,  String profileId, String title,  PendingIntent pIntent) {
        // Uses the profile's stored picture as the large icon, falling back to a bundled drawable
        // when none loads.
        Bitmap bitMap = NorleRaUtil.loadImageFromStorage(profileId);
        if(bitMap == null) {
            bitMap = BitmapFactory.decodeResource(BaseContext.getBaseContext().getResources(), R.drawable.ic_profile_bg);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setColor(ContextCompat.getColor(BaseContext.getBaseContext(), R.color.colorPrimary))
                .setContentText(BaseContext.getBaseContext().getString(R.string.growth_notification_msg))
                .setContentIntent(pIntent).setLargeIcon(bitMap);

        // The promo picture URL comes from remote config; if no bitmap is returned, the
        // notification keeps the plain text layout.
        String paid_pic_url = mFirebaseRemoteConfig.getString("tracker_paid_promo_image_url");
        Bitmap bitmapPic = HubbleFirebaseMessagingService.getBitmapFromURL(paid_pic_url, false);
        if (bitmapPic != null) {
            NotificationCompat.BigPictureStyle bps= new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmapPic)
                    .setBigContentTitle(title)
                    .setSummaryText(BaseContext.getBaseContext().getString(R.string.growth_notification_msg));
            notificationBuilder.setStyle(bps);
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().setHintShowBackgroundOnly(false);
            notificationBuilder.extend(wearableExtender);
        }

        // The know-more action is added only when remote config supplies a non-empty URL, which
        // KnowMoreReceiver receives as an extra.
        String knowMoreUrl = mFirebaseRemoteConfig.getString("tracker_know_more_url");
        if (!TextUtils.isEmpty(knowMoreUrl)) {
            Intent knowIntent = new Intent(BaseContext.getBaseContext(), KnowMoreReceiver.class);
            knowIntent.putExtra("tracker_know_more_url", knowMoreUrl);
            PendingIntent knowMorePIntent = PendingIntent.getBroadcast(BaseContext.getBaseContext(), KNOW_MORE_REQUEST_CODE, knowIntent, getPendingIntentFlag());
            notificationBuilder.addAction(0, BaseContext.getBaseContext().getString(R.string.growth_notification_know_more), knowMorePIntent);
        }
        // Android O and later requires a channel for the notification to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("baby_tracker_hubble_id");
        }
        return notificationBuilder;
    }

    /**
     * Adds FLAG_IMMUTABLE on API 23 and later, on top of FLAG_UPDATE_CURRENT.
     */
    public int getPendingIntentFlag() {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flag;
    }

    public void postGrowthNotificationAndScheduleNext(final Class receiverClass, final String profileID, final String profileName,
                                                      final String dob, final int requestCode, TrackerUtil.SchedulerType type,
                                                      WorkCompleteListener workCompleteListener) {
        // The remote config values are read on every call, so the thresholds checked below are the
        // current ones.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        final BabyAge age = NorleRaUtil.getBabyAgeNow(dob);
        if (mFirebaseRemoteConfig != null) {
            repeatReminder = Integer.valueOf(mFirebaseRemoteConfig.getString("growth_repeat_reminder"));
            previousDateCheck = Integer.valueOf(mFirebaseRemoteConfig.getString("growth_previous_date_check"));
        }
        // Only monthly reminders reschedule, and only before age two, so the chain of reminders
        // stops at the second birthday.
        if (requestCode == 5030 && age.getYears() < 2) {
            long monthlyTime = TrackerUtil.getGrowthReminderTime(dob);
            // With repeatReminder 10, the repeat fires 10 × 86,400,000 = 864,000,000 ms from now.
            long repeatTime = Calendar.getInstance().getTimeInMillis() + ((repeatReminder) * dayToMili) ;
            NorleRaScheduler scheduler = SchedulerFactory.getScheduler(type);
            // Scheduling only for less than 2 years of age
            scheduler.scheduleGrowthNotification(receiverClass, profileID, profileName, dob, 5010, repeatTime, 1);
            scheduler.scheduleGrowthNotification(receiverClass, profileID, profileName, dob, 5030, monthlyTime, 1);
        }

        // The data gap and the baby-camera flag both have to pass. When they do not, the listener
        // is called at once.
        if (checkShouldSendNotification(profileID, requestCode) && checkForBabySupportedModels()) {
            // Building and posting run on a new thread, so the URL image fetch in
            // buildLocalNotification does not block the receiver or the job.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BaseContext.getBaseContext(), NorleRaLaunchActivity.class);
                    intent.putExtra("NotificationGrowth", true);
                    intent.putExtra("NotificationGrowthProfile", profileID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The profile ID is parsed as a UUID, and its hash plus 1000 keys the launch
                    // intent per profile.
                    PendingIntent pIntent = PendingIntent.getActivity(BaseContext.getBaseContext(), UUID.fromString(profileID).hashCode() + 1000,
                            intent, getPendingIntentFlag());

                    String title = " ";
                    String years = "";
                    // Ages of a month or more are shown in total months; shorter ages are shown in
                    // days; an age of zero days leaves the text empty and uses the default title.
                    if (age.getMonths() > 0 || age.getYears() > 0) {
                        int months = age.getMonths();
                        int yrs = age.getYears();
                        if (yrs > 0) {
                            // For example, 1 year 3 months becomes 15 months, and exactly 1 month
                            // uses the singular string.
                            months = months + (yrs * 12);
                        }
                        String str = BaseContext.getBaseContext().getResources().getString(R.string.months);
                        if (1 == months) {
                            str = BaseContext.getBaseContext().getResources().getString(R.string.month);
                        }
                        years = months + " " + str;
                    } else if (age.getDays() > 1) {
                        years = age.getDays() + " " + BaseContext.getBaseContext().getResources().getString(R.string.days);
                    } else if (age.getDays() == 1) {
                        years = age.getDays() + " " + BaseContext.getBaseContext().getResources().getString(R.string.days);
                    }
                    // Monthly reminders use title1 and all other types use title2; both take the
                    // name and age text.
                    if (requestCode == 5030) {
                        if (TextUtils.isEmpty(years)) {
                            title = BaseContext.getBaseContext().getString(R.string.growth_notification_title_default, profileName);
                        } else {
                            title = BaseContext.getBaseContext().getString(R.string.growth_notification_title1, profileName,years);
                        }
                    } else {
                        if (TextUtils.isEmpty(years)) {
                            title = BaseContext.getBaseContext().getString(R.string.growth_notification_title_default, profileName);
                        } else {
                            title = BaseContext.getBaseContext().getString(R.string.growth_notification_title2, profileName,years);
                        }
                    }
                    // TRACK event for sending notifications
                    HubbleApplication.getAnalyticsManager().trackActionEvent("growth_reminder_post_event");

                    Notification notification = buildLocalNotification(
                            BaseContext.getBaseContext(), profileID, title, pIntent).build();

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(BaseContext.getBaseContext());
                    // Issue the notification
                    notificationManager.notify(UUID.fromString(profileID).hashCode(), notification);

                    if ( workCompleteListener != null) {
                        workCompleteListener.workCompleted();
                    }
                }
            }).start();
        } else if (workCompleteListener != null) {
            workCompleteListener.workCompleted();
        }
    }

    public interface WorkCompleteListener {
        void workCompleted();
    }
}
