/*
 * Chooses the growth-tracker repository implementation for a storage type. AWS, and any value
 * other than ROOM, yields AWSGrowthTrackerRepository.getInstance(application), while ROOM leaves
 * the result null.
 */
package com.jalbebex.framework.norlera.growthtracker;

import android.app.Application;

import com.jalbebex.framework.norlera.TrackerUtil;

public class GrowthTrackerRepoFactory {
    private static final String TAG = GrowthTrackerRepoFactory.class.getName();

    public static GrowthTrackerRepository getNorleRaRepo(Application application, TrackerUtil.DBType trackerType) {
        AWSGrowthTrackerRepository growthTrackerRepository = null;
        StringBuilder builder = new StringBuilder();
        builder.append("TrackerType:").append(trackerType);
        // A null trackerType throws NullPointerException here, because a switch on an enum
        // dereferences its value.
        switch (trackerType) {
            case ROOM:
                // no local repository; returns null
                break;
            case AWS:
                growthTrackerRepository = AWSGrowthTrackerRepository.getInstance(application);
                break;
            default:
                growthTrackerRepository = AWSGrowthTrackerRepository.getInstance(application);
                break;
        }
        return growthTrackerRepository;
    }

}
