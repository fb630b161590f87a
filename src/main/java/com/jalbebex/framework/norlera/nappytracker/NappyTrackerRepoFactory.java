/*
 * Picks the nappy repository implementation from a database type. AWS, and any type not otherwise
 * matched, yield AWSNappyTrackerRepository.getInstance. ROOM yields null, so any caller passing
 * ROOM must check the result before use.
 */
package com.jalbebex.framework.norlera.nappytracker;

import android.app.Application;

import androidx.annotation.NonNull;

import com.jalbebex.framework.norlera.TrackerUtil;

public class NappyTrackerRepoFactory {
    private static final String TAG = "NappyTrackerRepoFactory";

    /**
     * Return Tracker Repository based on type.
     */
    public static INappyTrackerRepository getNappyTrackerRepo(@NonNull Application applicationContext , TrackerUtil.DBType
            dbType) {
        INappyTrackerRepository trackerRepository = null;
        switch ((dbType)) {
            case AWS:
                trackerRepository = AWSNappyTrackerRepository.getInstance(applicationContext);
                break;
            case ROOM:
                //Not supported for now
                trackerRepository = null;
                break;
            default:
                trackerRepository = AWSNappyTrackerRepository.getInstance(applicationContext);
        }
        return trackerRepository;
    }
}
