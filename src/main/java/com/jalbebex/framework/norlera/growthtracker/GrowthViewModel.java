/*
 * Gives the UI the growth-tracker operations by forwarding each call to a repository fetched once
 * in the constructor. It asks the factory for the AWS type, so the field holds the AWS instance
 * and the ROOM branch, which returns null, is never taken. Adds and updates pass the measurements
 * as separate values, and single reads and writes come back as LiveData. Paged listing returns an
 * Observable of GrowthDataList, whose token is passed back for the next page.
 */
package com.jalbebex.framework.norlera.growthtracker;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.TrackerUtil;

import io.reactivex.Observable;

import java.util.List;

/**
 * The {@link GrowthViewModel} used to call the repository methods.
 */
public class GrowthViewModel extends AndroidViewModel {

    private GrowthTrackerRepository mGrowthTrackerRepository;

    public GrowthViewModel(Application application) {
        super(application);
        // Passing ROOM here would store null and make every method below throw
        // NullPointerException.
        mGrowthTrackerRepository = GrowthTrackerRepoFactory.getNorleRaRepo(application, TrackerUtil.DBType.AWS);
    }

    /**
     * The field keeps its reference afterwards, so later calls here still reach the same
     * repository object.
     */
    public void clearGrowthRepoInstance(){
        mGrowthTrackerRepository.clearGrowthRepoInstance();
    }

    /**
     * Takes separate values rather than a GrowthData, in the order height, weight, headSize, which
     * matches GrowthData's constructors.
     */
    public LiveData<Boolean> addGrowthItem(final String profileId, final int eventTime, final double height, final double weight,
                                           final double headSize, final String notes) {
        return mGrowthTrackerRepository.addGrowthItem(profileId, eventTime, height, weight, headSize, notes);
    }

    /**
     * Uses the same argument order as addGrowthItem; the profileId and eventTime pair names the
     * entry.
     */
    public LiveData<Boolean> updateGrowthItem(final String profileId, final int eventTime, final double height, final double weight,
                                              final double headSize, final String notes) {
        return mGrowthTrackerRepository.updateGrowthItem(profileId, eventTime, height, weight, headSize, notes);
    }

    public LiveData<Boolean> deleteGrowthItem(final String profileId, final int eventTime) {
        return mGrowthTrackerRepository.deleteGrowthItem(profileId, eventTime);
    }

    public LiveData<GrowthData> getGrowthData(final String profileId, final int epochValue, final TrackerUtil.ResponseType response) {
        return mGrowthTrackerRepository.getGrowthData(profileId, epochValue, response);
    }

    /**
     * To continue a listing, pass the nextToken from the previous GrowthDataList with the same
     * profileId, direction and limit.
     */
    public Observable<GrowthDataList> getGrowthDataForProfile(final String profileId, final boolean scanForward, final int limit,
                                                              final String nextToken, final TrackerUtil.ResponseType response) {
        return mGrowthTrackerRepository.getGrowthDataForProfile(profileId, scanForward, limit, nextToken, response);
    }

    /**
     * Takes the same paging arguments plus a startDateTime to endDateTime window, given as int
     * epoch values like GrowthData's event time.
     */
    public LiveData<List<GrowthData>> getGrowthDataForProfileByDate(final String profileId, final boolean scanForward, final int limit,
                                                                    final int startDateTime, final int endDateTime,
                                                                    final String nextToken, final TrackerUtil.ResponseType response) {
        return mGrowthTrackerRepository.getGrowthDataForProfileByDate(profileId, scanForward, limit, startDateTime, endDateTime, nextToken, response);
    }

    /**
     * Returns the repository's subscription LiveData directly; this class never calls
     * registerSubscription or unRegisterSubscription itself.
     */
    public LiveData<Boolean> onGrowthDataChange() {
        return mGrowthTrackerRepository.getGrowthSubscription();
    }

    public void deleteAllGrowthItemForProfile(final String profileId) {
        mGrowthTrackerRepository.deleteAllGrowthItemForProfile(profileId);
    }
}
