package com.jalbebex.framework.awsauthentication;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

/**
 * Wraps {@link JobScheduler#getPendingJob(int)}, which is available from API 24.
 */
public final class PendingJobHelper {

    /**
     * Callers must check API level 24 or higher before calling.
     */
    public static JobInfo getPendingJob(JobScheduler jobScheduler, int requestCode) {
        return jobScheduler.getPendingJob(requestCode);
    }
}
