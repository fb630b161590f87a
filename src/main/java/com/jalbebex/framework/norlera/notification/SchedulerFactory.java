/*
 * Chooses a NorleRaScheduler for a scheduler type and returns a newly constructed scheduler on
 * every call.
 */
package com.jalbebex.framework.norlera.notification;

import android.os.Build;

import com.jalbebex.framework.norlera.TrackerUtil;

public class SchedulerFactory {
    private static final String TAG = SchedulerFactory.class.getName();

    /**
     * Return a scheduler based on type.
     */
    public static NorleRaScheduler getScheduler(TrackerUtil.SchedulerType schedulerType) {
        NorleRaScheduler scheduler;
        switch ((schedulerType)) {
            case JOBSCH:
                // JOBSCH uses JobScheduler from API 21 and falls back to AlarmManager below it.
                // ALARM and any other type get an AlarmScheduler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  scheduler = new TrackerJobScheduler();
                } else {
                    //Scheduler using Alarm manager
                    scheduler = new AlarmScheduler();
                }
                break;
            case ALARM:
            default:
                scheduler = new AlarmScheduler();
        }
        return scheduler;
    }
}
