/*
 * Android ViewModel that gives UI code access to sleep records. The constructor obtains the AWS
 * repository from SleepTrackerRepoFactory, and each method forwards its arguments unchanged and
 * returns the repository's LiveData or Observable. As an AndroidViewModel it is built with the
 * Application, which the factory passes on to the repository.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

public class SleepViewModel extends AndroidViewModel {

    private SleepTrackerRepository mSleepTrackerRepository;

    public SleepViewModel(Application application) {
        super(application);

        // The repository is fixed to DBType.AWS for the life of this ViewModel.
        mSleepTrackerRepository = SleepTrackerRepoFactory.getSleepTrackerRepo(application, TrackerUtil.DBType.AWS);

    }

    public LiveData<Boolean> addSleepItem(SleepData newSleepData) {
        return mSleepTrackerRepository.addSleepItem(newSleepData);
    }

    public void clearSleepRepoInstance() {
        mSleepTrackerRepository.clearSleepRepoInstance();
    }

    public void deleteAllSleepItemForProfile(String profileId) {
        mSleepTrackerRepository.deleteAllSleepItemForProfile(profileId);
    }

    public LiveData<Boolean> deleteSleepItem(String profileId, int timeStamp) {
        return mSleepTrackerRepository.deleteSleepItem(profileId, timeStamp);
    }

    public LiveData<SleepData> getSleepData(String profileId, int timeStamp, TrackerUtil.ResponseType responseType) {
        return mSleepTrackerRepository.getSleepData(profileId, timeStamp, responseType);
    }

    /**
     * isRemote is passed as the repository's latest argument.
     */
    public Observable<SleepDataList> getSleepDataForProfile(String profileId, boolean isRemote, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        return mSleepTrackerRepository.getSleepDataForProfile(profileId, isRemote, limit, nextToken, responseType);
    }

    /**
     * isScan is passed as the repository's latest argument.
     */
    public LiveData<List<SleepData>> getSleepDataForProfileByDate(String profileId, boolean isScan, int limit, int startDate, int endDate, String nextToken, TrackerUtil.ResponseType responseType) {
        return mSleepTrackerRepository.getSleepDataForProfileByDate(profileId, isScan, limit, startDate, endDate, nextToken, responseType);
    }

    /**
     * Exposes the repository's subscription LiveData under a change-notification name.
     */
    public LiveData<Boolean> onSleepDataChange() {
        return mSleepTrackerRepository.getSleepSubscription();
    }

    public LiveData<Boolean> updateSleepItem(SleepData newSleepData) {
        return mSleepTrackerRepository.updateSleepItem(newSleepData);
    }

}
