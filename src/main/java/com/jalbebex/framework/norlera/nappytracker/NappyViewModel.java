/*
 * Gives the UI access to nappy records by forwarding each call to an INappyTrackerRepository
 * chosen once in the constructor. Creates, updates and deletes report their outcome as
 * LiveData<Boolean>. Reads come back as LiveData, or as an RxJava Observable of NappyDataList
 * pages for paged profile reads. onNappyDataChange exposes the repository's change-subscription
 * LiveData.
 */
package com.jalbebex.framework.norlera.nappytracker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

public class NappyViewModel extends AndroidViewModel {

    private INappyTrackerRepository mNappyTrackerRepository;

    public NappyViewModel(@NonNull Application application) {
        super(application);
        // AWS is fixed here, so the factory returns the AWS repository and never the null it gives
        // for ROOM.
        mNappyTrackerRepository = NappyTrackerRepoFactory.getNappyTrackerRepo(application, TrackerUtil.DBType.AWS);
    }

    public LiveData<Boolean> addNappyData(NappyData nappyData) {
        return mNappyTrackerRepository.addNappyItem(nappyData);
    }

    public LiveData<Boolean> updateNappyData(NappyData nappyData) {
        return mNappyTrackerRepository.updateNappyItem(nappyData);
    }

    /**
     * The record to delete is picked out by profile id and epoch alone, the same pair getNappyData
     * uses to read it.
     */
    public LiveData<Boolean> deleteNappyData(String profileId, int epochValue) {
        return mNappyTrackerRepository.deleteNappyItem(profileId, epochValue);
    }

    public LiveData<NappyData> getNappyData(String profileId, int epochValue, TrackerUtil.ResponseType responseType) {
        return mNappyTrackerRepository.getNappyData(profileId, epochValue, responseType);
    }

    public LiveData<List<NappyData>> getNappyDataByProfileAndDate(String profileId, boolean sortAscending, int limit, int startKey, int endKey, String nextToken, TrackerUtil.ResponseType responseType) {
        return mNappyTrackerRepository.getNappyDataByProfileAndDate(profileId, sortAscending, limit, startKey, endKey, nextToken, responseType);
    }

    /**
     * To continue paging, pass the getNextToken value of the previous page as nextToken.
     */
    public Observable<NappyDataList> getNappyDataByProfile(String profileId, boolean sortAscending, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        return mNappyTrackerRepository.getNappyDataByProfile(profileId, sortAscending, limit, nextToken, responseType);
    }

    /**
     * Forwards to the repository's getNappySubscription, so observers see whatever that LiveData
     * emits when nappy data changes.
     */
    public LiveData<Boolean> onNappyDataChange() {
        return mNappyTrackerRepository.getNappySubscription();
    }

    public void clearNappyRepoInstance(){
        mNappyTrackerRepository.clearNappyRepoInstance();
    }
}
