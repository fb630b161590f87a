/*
 * Chooses the feeding-tracker repository implementation for a storage type. AWS, and any value
 * other than ROOM, yields AWSFeedingTrackerRepository.getInstance(application), while ROOM leaves
 * the result null.
 */
package com.jalbebex.framework.norlera.feedingtracker;

import android.app.Application;

import com.jalbebex.framework.norlera.TrackerUtil;

public class FeedingTrackerRepoFactory {
    private static final String TAG = FeedingTrackerRepoFactory.class.getName();

    public static FeedingTrackerRepository getFeedingTrackerRepo(Application application, TrackerUtil.DBType trackerType) {
        AWSFeedingTrackerRepository feedingTrackerRepository = null;
        StringBuilder builder = new StringBuilder();
        builder.append("TrackerType:").append(trackerType);
        // A null trackerType throws NullPointerException here, because a switch on an enum
        // dereferences its value.
        switch (trackerType) {
            case ROOM:
                // no local repository; returns null
                break;
            case AWS:
                feedingTrackerRepository = AWSFeedingTrackerRepository.getInstance(application);
                break;
            default:
                feedingTrackerRepository = AWSFeedingTrackerRepository.getInstance(application);
                break;
        }
        return feedingTrackerRepository;
    }

}
