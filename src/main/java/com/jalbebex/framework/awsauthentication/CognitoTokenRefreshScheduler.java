package com.jalbebex.framework.awsauthentication;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.jalbebex.framework.common.BaseContext;

public class CognitoTokenRefreshScheduler {
    private static CognitoTokenRefreshScheduler mCognitoTokenRefreshScheduler;
    public final String TAG = CognitoTokenRefreshScheduler.class.getName();
    public final int requestCode = 6789;
    private final long MAX_DELAY = 8 * 60 * 60 * 1000L; // 8 hours

    /**
     * Not synchronized, so concurrent first calls may create separate instances; all share the
     * same job id.
     */
    public static CognitoTokenRefreshScheduler getInstance() {
        if (mCognitoTokenRefreshScheduler == null) {
            mCognitoTokenRefreshScheduler = new CognitoTokenRefreshScheduler();
        }
        return mCognitoTokenRefreshScheduler;
    }

    /**
     * Will cancel pending job triggered via {@link #scheduleTokenRefresh(long, String)}
     */
    public void cancelTokenRefreshNotification() {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancels by the fixed job id 6789, the same id used when scheduling.
            jobScheduler.cancel(requestCode);
        }
    }

    /**
     * Check if token refresh job is scheduled or not.
     * @return
     */
    public boolean isTokenRefreshNotificationScheduled() {
        // Below API 24 this always reports false, even if a job is pending.
        if (Build.VERSION.SDK_INT >= 24) {
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo pendingJob = PendingJobHelper.getPendingJob(jobScheduler, requestCode);
            return pendingJob != null;
        }
        return false;
    }

    /**
     * Schedules a job with {@link CognitoTokenRefreshJobService} that runs after {@code delayTime}
     * and no later than {@code delayTime} plus {@link #MAX_DELAY}.
     *
     * @param delayTime   The difference between current time and token expiry time. This helps in scheduling appropriate job.
     * @param apiKey user API key
     */
    public void scheduleTokenRefresh(final long delayTime, String apiKey) {
        // Scheduling with the same id replaces any pending refresh job. Persisted jobs survive a
        // reboot and need the receive-boot-completed permission.
        if (Build.VERSION.SDK_INT >= 21) {
            ComponentName componentName = new ComponentName(BaseContext.getBaseContext(), CognitoTokenRefreshJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(requestCode, componentName);
            PersistableBundle extras = new PersistableBundle();
            extras.putString(CognitoConstant.API_KEY, apiKey);
            builder.setExtras(extras);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setMinimumLatency(delayTime);
            // Example: delayTime of 4 hours gives a window of 4 to 12 hours from now.
            builder.setOverrideDeadline(delayTime + MAX_DELAY);
            JobScheduler jobScheduler = (JobScheduler) BaseContext.getBaseContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }
}
