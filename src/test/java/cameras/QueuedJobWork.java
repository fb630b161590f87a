package cameras;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's JobScheduler, keeping the work each enqueue() carries (Robolectric drops it) so
 * that a test can run the queued job as Android would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class QueuedJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * Static, and never cleared in this class, so it holds the work from every enqueue in the run.
     */
    public static final List<JobWorkItem> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        // Recorded before the call goes to Robolectric, null work included.
        WORK.add(work);
        return super.enqueue(job, work);
    }
}
