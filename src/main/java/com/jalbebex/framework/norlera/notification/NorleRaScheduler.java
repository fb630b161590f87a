/*
 * Declares the scheduling contract that AlarmScheduler and TrackerJobScheduler both implement:
 * growth and feeding reminders keyed by profile id plus an int, with cancel and existence checks
 * that rebuild the same key.
 */
package com.jalbebex.framework.norlera.notification;

public interface NorleRaScheduler {
    void scheduleGrowthNotification(Class receiverClass, String profileId, String profileName, String profileBabyDob, int profileAge, long nextNotificationDate, int growthType);
    void scheduleFeedingNotification(Class receiverClass, String profileId, String profileName, int profileAge, long diff, int feedingType);
    void cancelNotification(Class receiverClass, String profileId, int profileAge);
    boolean isNotificationScheduled(Class receiverClass, String profileId, int profileAge);
}
