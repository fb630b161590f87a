/*
 * Schedules tracker reminders as persisted one-shot JobScheduler jobs. The job id is the profile
 * UUID hash plus an int, and cancelNotification and isNotificationScheduled use the same id to
 * find a job. Each job carries profile details in a PersistableBundle and is fixed to a single
 * moment by giving it equal minimum latency and override deadline. It records scheduled profile
 * ids in the same comma-separated shared preference lists as the alarm-based scheduler, and stores
 * the name and date of birth of each growth profile. Both schedule methods and cancel do nothing
 * below API 21.
 */
package com.jalbebex.framework.norlera.notification;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.jalbebex.framework.awsauthentication.PendingJobHelper;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import java.util.Calendar;
import java.util.UUID;

public class TrackerJobScheduler implements NorleRaScheduler {

    private static  String TAG = TrackerJobScheduler.class.getName();
    private static TrackerJobScheduler mTrackerJobScheduler;

    /**
     * milliSeconds is a delay from now, e.g. 600000 makes the job due ten minutes after
     * scheduling.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void scheduleFeedingNotification(Class receiverClass, String profileId, String profileName, int profileAge, long milliSeconds, int feedingProfileAge) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentName = new ComponentName(BaseContext.getBaseContext(), receiverClass);
            // Scheduling with an id already in use replaces that pending job, so each id keeps one
            // job. profileId must parse as a UUID.
            JobInfo.Builder builder = new JobInfo.Builder(profileAge + UUID.fromString(profileId).hashCode(), componentName);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("profile_ID", profileId);
            bundle.putString("profile_name", profileName);
            builder.setExtras(bundle);
            // Persisted jobs survive a reboot, which requires the app to hold the
            // RECEIVE_BOOT_COMPLETED permission.
            builder.setPersisted(true);
            builder.setMinimumLatency(milliSeconds);
            // Equal latency and deadline make the job due at this exact delay rather than at some
            // point within a window.
            builder.setOverrideDeadline(milliSeconds);
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
            // Comma-joined list of feeding profile ids. An id is appended only when it is not
            // already contained in the string.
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
    }

    /**
     * Unlike the alarm path, growthType is not checked, so every growth reminder becomes a
     * one-shot job. nextNotificationDate is an absolute time.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void scheduleGrowthNotification(Class receiverClass, String profileId, String profileName, String profileBabyDob, int profileAge, long nextNotificationDate, int growthType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             ComponentName componentName = new ComponentName(BaseContext.getBaseContext(), receiverClass);
             JobInfo.Builder builder = new JobInfo.Builder(UUID.fromString(profileId).hashCode() +  profileAge, componentName);
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("profile_ID", profileId);
            bundle.putString("profile_name", profileName);
            bundle.putString("profile_baby_dob", profileBabyDob);
            // growth_notification_type carries profileAge, matching the extra the alarm path sets.
            bundle.putInt("growth_notification_type", profileAge);
            // Converts the absolute time to a delay, e.g. a date 3600000 ms after now gives a
            // one-hour latency.
            long actualDelay = nextNotificationDate - Calendar.getInstance().getTimeInMillis();
            builder.setExtras(bundle);
            builder.setPersisted(true);
            builder.setMinimumLatency(actualDelay);
            builder.setOverrideDeadline(actualDelay);
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
            // Same comma-joined list scheme as for feeding, kept under its own key.
            String profileIds = SDKSharedPreferenceHelper.getInstance().getString("tracker_profile_id", "");
            if(TextUtils.isEmpty(profileIds)) {
                profileIds = profileId;
            } else {
                if (!profileIds.contains(profileId)) {
                    profileIds = profileIds + "," + profileId;
                }
            }

            SDKSharedPreferenceHelper.getInstance().putString("tracker_profile_id", profileIds);
            //We are keeping the profile name and Profile DOB as well.
            SDKSharedPreferenceHelper.getInstance().putString("profile_name"+profileId, profileName);
            SDKSharedPreferenceHelper.getInstance().putString("profile_baby_dob"+profileId, profileBabyDob);
        }

    }

    /**
     * Cancels by the same id that scheduling used; the profile id stays in the preference lists.
     */
    @Override
    public void cancelNotification(Class receiverClass, String profileId, int profileAge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(profileAge + UUID.fromString(profileId).hashCode());
        }
    }

    @Override
    public boolean isNotificationScheduled(Class receiverClass, String profileId, int profileAge) {
        boolean jobExists = false;
        // The pending-job lookup runs only from API 24. Below that, the method returns false even
        // if a job is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo jobInfo = PendingJobHelper.getPendingJob(jobScheduler, profileAge + UUID.fromString(profileId).hashCode());
            if (jobInfo != null) {
                jobExists = true;
            }
        }
        return jobExists;
    }

    /**
     * Creates the shared instance on first use; SchedulerFactory constructs new instances directly
     * instead.
     */
    public static synchronized TrackerJobScheduler getInstance() {
        if (null == mTrackerJobScheduler) {
            mTrackerJobScheduler = new TrackerJobScheduler();
        }
        return mTrackerJobScheduler;
    }
}
