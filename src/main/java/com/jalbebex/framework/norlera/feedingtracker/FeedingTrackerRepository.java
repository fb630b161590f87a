package com.jalbebex.framework.norlera.feedingtracker;

import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * Storage contract for feeding items; every change and lookup is keyed by profile id and the event
 * time as an int.
 */
public interface FeedingTrackerRepository {

    /**
     * Register the subscription for the listener.
     *
     * @param profileId
     */
    void registerSubscription(String profileId);

    /**
     * Unregister the subscription for the listener.
     */
    void unRegisterSubscription();


    /**
     * Call this method to get the live data of the tracker.
     *
     * @return {@link LiveData} result
     */
    LiveData<Boolean> getFeedingSubscription();

    /**
     * Insert the tracker data.
     *
     * @param feedingData {@link FeedingData}
     * @return {@link LiveData} result
     */
    LiveData<Boolean> addFeedingItem(final FeedingData feedingData);


    /**
     * Update the tracker data.
     *
     * @param feedingData {@link FeedingData}
     * @return {@link LiveData} result
     */
    LiveData<Boolean> updateFeedingItem(final FeedingData feedingData);

    /**
     * Delete the tracker data.
     *
     * @param profileId
     * @param eventTime the tracker item date
     * @return {@link LiveData} result
     */
    LiveData<Boolean> deleteFeedingItem(final String profileId, final int eventTime);

    /**
     * @param profileId
     * @param eventTime
     * @param responseType
     */
    LiveData<FeedingData> getFeedingData(final String profileId, final int eventTime, final TrackerUtil.ResponseType responseType);

    /**
     * @param profileId
     * @param scanForward
     * @param limit
     * @param nextToken
     * @param responseType
     */
    Observable<FeedingDataList> getFeedingDataForProfile(final String profileId, final boolean scanForward, final int limit,
                                                         final String nextToken, final TrackerUtil.ResponseType responseType);

    /**
     * This method used to sync the data for the specific date.
     *
     * @param profileId
     * @param scanForward
     * @param limit
     * @param nextToken
     * @param responseType
     */
    void syncFeedingDataForProfile(final String profileId, final boolean scanForward, final int limit, final String nextToken, final TrackerUtil.ResponseType responseType);

    /**
     * This method used for fetching the data between two dates based on nextToken and Limit.
     *
     * @param startDateTime
     * @param endDateTime
     * @param profileId
     * @param scanForward
     * @param limit
     * @param nextToken
     * @param response
     */
    LiveData<List<FeedingData>> getFeedingDataForProfileByDate(final String profileId, final boolean scanForward,
                                                               final int limit, final int startDateTime, final int endDateTime,
                                                               final String nextToken, final TrackerUtil.ResponseType response);

    /**
     * This method used to delete all data for the profileId
     *
     * @param profileId
     */
    void deleteAllFeedingItemForProfile(final String profileId);

    /**
     * clean the repository instance.
     */
    void clearFeedingRepoInstance();
}
