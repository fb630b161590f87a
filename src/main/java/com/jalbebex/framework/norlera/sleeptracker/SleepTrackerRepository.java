/*
 * Contract for storing, reading and watching a profile's sleep records. Writes answer through
 * LiveData<Boolean>, and profile listings come as an Observable of SleepDataList pages that take a
 * nextToken. SleepViewModel obtains an implementation from SleepTrackerRepoFactory.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

public interface SleepTrackerRepository {

    LiveData<Boolean> addSleepItem(SleepData trackerData);
    void deleteAllSleepItemForProfile(String profileId);
    /**
     * A single record is identified by the pair of profile id and sleep date.
     */
    LiveData<Boolean> deleteSleepItem(String profileId, int sleepDate);
    void clearSleepRepoInstance();
    LiveData<SleepData> getSleepData(String profileId, int sleepDate, TrackerUtil.ResponseType responseType);
    Observable<SleepDataList> getSleepDataForProfile(String profileId, boolean latest, int limit, String nextToken, TrackerUtil.ResponseType responseType);
    LiveData<List<SleepData>> getSleepDataForProfileByDate(String profileId, boolean latest, int limit, int startDate, int endDate, String nextToken, TrackerUtil.ResponseType responseType);
    LiveData<Boolean> getSleepSubscription();
    void registerSubscription(String profileId);
    void syncSleepDataForProfile(String profileId, boolean latest, int limit, String nextToken, TrackerUtil.ResponseType responseType);
    LiveData<Boolean> updateSleepItem(SleepData trackerData);
    void unRegisterSubscription();

}
