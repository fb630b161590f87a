/*
 * Runs growth reminders scheduled through the job scheduler, logging an analytics event on each
 * start. It reads the reminder type, profile and birth date from the job extras and passes them to
 * PostGrowthNotification with the job scheduler type. It finishes the job through the completion
 * listener, which can be called later from the posting thread.
 */
package com.jalbebex.norlera.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;

import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.norlera.TrackerUtil;

public class TrackerJobService extends JobService {
    private static final String TAG = GrowthReceiver.class.getName();

    @Override
    public boolean onStartJob(final JobParameters params) {
        HubbleApplication.getAnalyticsManager().trackActionEvent("growth_reminder_event");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params != null) {
            PersistableBundle bundle = params.getExtras();
            // A missing type defaults to 0, as in GrowthReceiver.
            int requestCode = bundle.getInt("growth_notification_type", 0);
            String profileID = bundle.getString("profile_ID");
            String profileName = bundle.getString("profile_name");
            String dob = bundle.getString("profile_baby_dob");
            PostGrowthNotification.getInstance().postGrowthNotificationAndScheduleNext(TrackerJobService.class, profileID, profileName, dob, requestCode
                    , TrackerUtil.SchedulerType.JOBSCH, new PostGrowthNotification.WorkCompleteListener() {
                        @Override
                        public void workCompleted() {
                            // The job is marked finished once the notification is posted, or at
                            // once when none is due. The false argument asks for no reschedule.
                            TrackerJobService.this.jobFinished(params, false);
                        }
                    });

        }
        // Returning true keeps the job open until jobFinished is called from the listener.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks the system not to reschedule the job if it is stopped early.
        return false;
    }
}
