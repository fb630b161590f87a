package com.jalbebex.framework.norlera.growthtracker;

import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * Storage contract for growth items; unlike feeding, add and update take the separate fields
 * instead of a data object.
 */
public interface GrowthTrackerRepository {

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
    LiveData<Boolean> getGrowthSubscription();

    /**
     * Insert the tracker data.
     *
     * @param profileId
     * @param eventTime
     * @param height
     * @param weight
     * @param headSize  {@link GrowthData}
     * @return {@link LiveData} result
     */
    LiveData<Boolean> addGrowthItem(final String profileId, final int eventTime, final double height, final double weight,
                                    final double headSize, final String notes);


    /**
     * Update the tracker data.
     *
     * @return {@link LiveData} result
     */
    LiveData<Boolean> updateGrowthItem(final String profileId, final int eventTime, final double height, final double weight,
                                       final double headSize, final String notes);

    /**
     * Delete the tracker data.
     *
     * @param profileId
     * @param eventTime the tracker item date
     * @return {@link LiveData} result
     */
    LiveData<Boolean> deleteGrowthItem(final String profileId, final int eventTime);

    /**
     * This method used to fetch the Growth data based on eventTime
     *
     * @param profileId
     * @param eventTime
     * @param responseType
     */
    LiveData<GrowthData> getGrowthData(final String profileId, final int eventTime, final TrackerUtil.ResponseType responseType);

    /**
     * This method used to fetch the Growth data based on nextToken and Limit.
     *
     * @param profileId
     * @param scanForward
     * @param limit
     * @param nextToken
     * @param responseType
     */
    Observable<GrowthDataList> getGrowthDataForProfile(final String profileId, final boolean scanForward, final int limit,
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
    void syncGrowthDataForProfile(final String profileId, final boolean scanForward, final int limit,
                                  final String nextToken, final TrackerUtil.ResponseType responseType);

    /**
     * This method used to fetch the Growth data based on profileId and eventDate.
     *
     * @param startDateTime
     * @param endDateTime
     * @param profileId
     * @param scanForward
     * @param limit
     * @param nextToken
     * @param response
     */
    LiveData<List<GrowthData>> getGrowthDataForProfileByDate(final String profileId, final boolean scanForward, final int limit,
                                                             final int startDateTime, final int endDateTime,
                                                             final String nextToken, final TrackerUtil.ResponseType response);

    /**
     * This method used to delete all data for the profileId
     *
     * @param profileId
     */
    void deleteAllGrowthItemForProfile(final String profileId);

    /**
     * clean the repository instance.
     */
    void clearGrowthRepoInstance();
}
