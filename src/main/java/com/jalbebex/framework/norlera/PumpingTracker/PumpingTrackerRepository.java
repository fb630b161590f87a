/*
 * Defines the contract for storing and reading pumping records: writes report success through
 * LiveData<Boolean>, reads return LiveData or an RxJava Observable, and paging is driven by a
 * limit, a nextPage flag and the token carried in PumpingDataList.
 */
package com.jalbebex.framework.norlera.PumpingTracker;

import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

public interface PumpingTrackerRepository {


    LiveData<Boolean> addPumpingItem(PumpingData pumpingData);

    void clearPumpingRepoInstance();

    void deleteAllPumpingItemForProfile(String userId);

    LiveData<Boolean> deletePumpingItem(String userId, int pumpingItemId);

    LiveData<PumpingData> getPumpingData(String userId, int pumpingItemId, TrackerUtil.ResponseType responseType);


    /**
     * Unlike the by-date query, this returns a PumpingDataList, so the caller receives the next
     * token alongside the records.
     */
    Observable<PumpingDataList> getPumpingDataForProfile(String userId, boolean nextPage, int limit, String nextToken, TrackerUtil.ResponseType responseType);


    LiveData<List<PumpingData>> getPumpingDataForProfileByDate(String userId, boolean nextPage, int startEpoch, int endEpoch, int limit, String nextToken, TrackerUtil.ResponseType responseType);

    LiveData<Boolean> getPumpingSubscription();

    void registerSubscription( String userId);


    void syncPumpingDataForProfile(String userId, boolean nextPage, int limit, String nextToken, TrackerUtil.ResponseType responseType);

    void unRegisterSubscription();

    LiveData<Boolean> updatePumpingItem(PumpingData pumpingData);

}
