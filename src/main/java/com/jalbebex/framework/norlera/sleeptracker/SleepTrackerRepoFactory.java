/*
 * Picks the SleepTrackerRepository implementation for a storage type; AWS and any type not listed
 * in the switch get the AWSSleepTrackerRepository instance for the given application.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import android.app.Application;

import com.jalbebex.framework.norlera.TrackerUtil;

public class SleepTrackerRepoFactory {

    private static final String TAG = SleepTrackerRepoFactory.class.getName();

    /**
     * SleepViewModel calls this with DBType.AWS.
     */
    public static SleepTrackerRepository getSleepTrackerRepo(Application context, TrackerUtil.DBType dbType) {
        StringBuilder builder1 = new StringBuilder().append("TrackerType:").append(dbType);

        SleepTrackerRepository sleepTrackerRepository = null;

        switch (dbType) {
            case AWS:
                sleepTrackerRepository = AWSSleepTrackerRepository.getInstance(context);
                break;
            case ROOM:
                sleepTrackerRepository = null;
                break;
            default:
                sleepTrackerRepository = AWSSleepTrackerRepository.getInstance(context);

        }
        return sleepTrackerRepository;
    }
}
