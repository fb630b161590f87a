/*
 * Gives UI code a lifecycle-aware entry point to pumping data by forwarding calls to a repository.
 * The constructor always asks the factory for the AWS type, so the repository is
 * AWSPumpingTrackerRepository.getInstance(application) and never the null that ROOM yields. Each
 * public method passes its arguments through unchanged and returns the repository's LiveData or
 * Observable as is, so threading, caching and paging behaviour come from the repository.
 * Subscription registration and syncing are not exposed here.
 */
package com.jalbebex.framework.norlera.PumpingTracker;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

public class PumpingViewModel extends AndroidViewModel {


    private PumpingTrackerRepository mPumpingTrackerRepository;

    public PumpingViewModel(Application application) {
        super(application);
        mPumpingTrackerRepository = PumpingTrackerRepoFactory.getPumpingTrackerRepo(application, TrackerUtil.DBType.AWS);
    }


    public LiveData<Boolean> addPumpingItem(PumpingData pumpingData) {

        return mPumpingTrackerRepository.addPumpingItem(pumpingData);
    }

    public void clearPumpingRepoInstance() {
        mPumpingTrackerRepository.clearPumpingRepoInstance();
    }

    /**
     * Returns nothing, so the caller gets no signal of when or whether the deletion finished.
     */
    public void deleteAllPumpingItemForProfile(String userId) {
        mPumpingTrackerRepository.deleteAllPumpingItemForProfile(userId);
    }


    public LiveData<Boolean> deletePumpingItem(String userId, int pumpingItemId) {

        return mPumpingTrackerRepository.deletePumpingItem(userId, pumpingItemId);
    }


    public LiveData<PumpingData> getPumpingData(String userId, int pumpingItemId, TrackerUtil.ResponseType responseType) {

        return mPumpingTrackerRepository.getPumpingData(userId, pumpingItemId, responseType);
    }


    public Observable<PumpingDataList> getPumpingDataForProfile(String userId, boolean nextPage, int limit, String nextToken, TrackerUtil.ResponseType responseType) {

        return mPumpingTrackerRepository.getPumpingDataForProfile(userId, nextPage, limit, nextToken, responseType);
    }


    public LiveData<List<PumpingData>> getPumpingDataForProfileByDate(String userId, boolean nextPage, int startEpoch, int endEpoch, int limit, String nextToken, TrackerUtil.ResponseType responseType) {

        return mPumpingTrackerRepository.getPumpingDataForProfileByDate(userId, nextPage, startEpoch, endEpoch, limit, nextToken, responseType);
    }

    /**
     * Only returns the repository's subscription LiveData; it does not call registerSubscription
     * itself.
     */
    public LiveData<Boolean> onPumpingDataChange() {

        return mPumpingTrackerRepository.getPumpingSubscription();
    }

    public LiveData<Boolean> updatePumpingItem(PumpingData pumpingData) {

        return mPumpingTrackerRepository.updatePumpingItem(pumpingData);
    }


}
