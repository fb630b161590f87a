/*
 * Declares the nappy record storage contract: add, update and delete keyed by profile id and an
 * int epoch, single and paged reads, a change subscription exposed as LiveData, and clearing of
 * the repository instance. Write operations report their outcome as LiveData<Boolean>.
 */
package com.jalbebex.framework.norlera.nappytracker;

import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

public interface INappyTrackerRepository {
    LiveData<Boolean> addNappyItem(NappyData nappyData);
    LiveData<Boolean> updateNappyItem(NappyData nappyData);
    LiveData<Boolean> deleteNappyItem(String profileId, int epoch);
    LiveData<NappyData> getNappyData(String profileId, int epoch, TrackerUtil.ResponseType responseType);
    LiveData<List<NappyData>> getNappyDataByProfileAndDate(String profileId, boolean sortAscending, int limit, int startKey, int endKey, String nextToken, TrackerUtil.ResponseType responseType);
    /**
     * Paged read that emits NappyDataList pages. Each page's next token is passed back as
     * nextToken to fetch the page after it.
     */
    Observable<NappyDataList> getNappyDataByProfile(String profileId, boolean sortAscending, int limit, String nextToken, TrackerUtil.ResponseType responseType);
    void registerSubscription(String profileId);
    LiveData<Boolean> getNappySubscription();
    void unRegisterSubscription();
    void clearNappyRepoInstance();
    void syncNappyDataForProfile(String profileId, boolean sortAscending, int limit, String nextToken, TrackerUtil.ResponseType responseType);
}
