/*
 * Gives the UI the feeding-tracker operations by forwarding each call to a repository chosen once
 * in the constructor. It asks the factory for the AWS type, so the field holds the AWS repository
 * instance and the ROOM branch, which returns null, is never taken. Writes and single lookups
 * return LiveData. Paged listing returns an Observable of FeedingDataList, whose token is fed back
 * in to get the following page.
 */
package com.jalbebex.framework.norlera.feedingtracker;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * The {@link FeedingViewModel} used to call the repository methods.
 */

public class FeedingViewModel extends AndroidViewModel {

    private FeedingTrackerRepository mFeedingTrackerRepository;

    public FeedingViewModel(Application application) {
        super(application);
        // Passing ROOM here would store null and make every method below throw
        // NullPointerException.
        mFeedingTrackerRepository = FeedingTrackerRepoFactory.getFeedingTrackerRepo(application, TrackerUtil.DBType.AWS);
    }

    /**
     * The field keeps its reference afterwards, so later calls here still reach the same
     * repository object.
     */
    public void clearFeedingRepoInstance(){
        mFeedingTrackerRepository.clearFeedingRepoInstance();
    }

    public LiveData<Boolean> addFeedingItem(final FeedingData feedingData) {
        return mFeedingTrackerRepository.addFeedingItem(feedingData);
    }

    public LiveData<Boolean> updateFeedingItem(final FeedingData feedingData) {
        return mFeedingTrackerRepository.updateFeedingItem(feedingData);
    }

    public LiveData<Boolean> deleteFeedingItem(final String profileId, final int eventTime) {
        return mFeedingTrackerRepository.deleteFeedingItem(profileId, eventTime);
    }

    public LiveData<FeedingData> getFeedingData(final String profileId, final int epochValue, final TrackerUtil.ResponseType responseType) {
        return mFeedingTrackerRepository.getFeedingData(profileId, epochValue, responseType);
    }

    /**
     * To continue a listing, pass the nextToken from the previous FeedingDataList along with the
     * same profileId, direction and limit.
     */
    public Observable<FeedingDataList> getFeedingDataForProfile(final String profileId, final boolean scanForward, final int limit, final String nextToken,
                                                                final TrackerUtil.ResponseType responseType) {
        return mFeedingTrackerRepository.getFeedingDataForProfile(profileId, scanForward, limit, nextToken, responseType);
    }


    /**
     * Takes the same paging arguments plus a startDateTime to endDateTime window, given as int
     * epoch values like FeedingData's event time.
     */
    public LiveData<List<FeedingData>> getFeedingDataForProfileByDate(final String profileId, final boolean scanForward,
                                                                      final int limit, final int startDateTime, final int endDateTime,
                                                                      final String nextToken, final TrackerUtil.ResponseType response) {
        return mFeedingTrackerRepository.getFeedingDataForProfileByDate(profileId, scanForward, limit, startDateTime, endDateTime, nextToken, response);
    }

    /**
     * Returns the repository's subscription LiveData directly; this class never calls
     * registerSubscription or unRegisterSubscription itself.
     */
    public LiveData<Boolean> onFeedingDataChange() {
        return mFeedingTrackerRepository.getFeedingSubscription();
    }

    public void deleteAllFeedingItemForProfile(final String profileId) {
        mFeedingTrackerRepository.deleteAllFeedingItemForProfile(profileId);
    }
}
