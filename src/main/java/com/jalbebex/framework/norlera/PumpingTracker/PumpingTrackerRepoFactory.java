/*
 * Chooses the pumping tracker repository for a storage type: AWS and any unlisted type get
 * AWSPumpingTrackerRepository.getInstance, while ROOM yields null, so callers passing ROOM must
 * check the result.
 */
package com.jalbebex.framework.norlera.PumpingTracker;

import android.app.Application;

import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.feedingtracker.FeedingTrackerRepoFactory;

public class PumpingTrackerRepoFactory {
    private final static String TAG = FeedingTrackerRepoFactory.class.getName();

    public static PumpingTrackerRepository getPumpingTrackerRepo(Application application, TrackerUtil.DBType type) {

        PumpingTrackerRepository repository = null;

        new StringBuilder().append("TrackerType:").append(type);

        // A null type throws NullPointerException here, since switching on an enum dereferences
        // it.
        switch (type) {

            case AWS:
                repository = AWSPumpingTrackerRepository.getInstance(application);
                break;
            case ROOM:
                // No local storage implementation; no repository is returned.
                break;
            default:
                repository = AWSPumpingTrackerRepository.getInstance(application);
                break;
        }

        return repository;
    }
}
