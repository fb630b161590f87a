/*
 * Exposes baby-profile operations to the UI by forwarding every public call to the one
 * BabyProfileRepository obtained in the constructor. Results come back in the repository's own
 * types: LiveData for profile lists and write outcomes, and RxJava Flowable, Single or Observable
 * for single-profile, id and server queries. The constructor calls initServerRepo before any other
 * method of this class can run, so each forwarded call reaches a repository on which that call has
 * already been made. The only field the methods use is the repository reference.
 */
package com.jalbebex.framework.norlera.babyprofile.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileNameIdData;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileRepository;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementKeyValue;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.UUID;

public class BabyProfileViewModel extends AndroidViewModel {
    private String TAG = BabyProfileViewModel.class.getName();
    private BabyProfileRepository mBabyProfileRepository;
    private MutableLiveData<Boolean> mIsDataCreated;
    private MutableLiveData<UUID> mProfileId;

    /**
     * Runs getInstance and then initServerRepo on each construction, so creating several view
     * models repeats the initServerRepo call on whatever instance getInstance returns.
     */
    public BabyProfileViewModel(Application application) {
        super(application);
        mBabyProfileRepository = BabyProfileRepository.getInstance(application);
        mBabyProfileRepository.initServerRepo();
    }

    public void dropDataBase(){
        mBabyProfileRepository.dropDatabase();
    }

    public void deleteAll(){
        mBabyProfileRepository.deleteAll();
    }

    public LiveData<List<BabyProfileData>> getAllProfile(String profileId) {
       return mBabyProfileRepository.getAllProfile(profileId);
    }

    /**
     * Despite the name, this hands back the LiveData that the repository's getAllProfileFlowable
     * returns, not an RxJava Flowable.
     */
    public LiveData<List<BabyProfileData>> getAllProfileFlowable(String profileId) {
        return mBabyProfileRepository.getAllProfileFlowable(profileId);
    }

    public Observable<List<BabyProfileData>> getProfileDBServer(String profileId) {
        return mBabyProfileRepository.getProfileDBServer(profileId);
    }

    public void insertMeasurementPref(String eulaId, MeasurementKeyValue measurementKeyValue){
        mBabyProfileRepository.insertMeasurementPref(eulaId, measurementKeyValue);
    }

    /**
     * Returns nothing, so the caller gets no value from this lookup through this class.
     */
    public void getMeasurementPref(String eulaId){
        mBabyProfileRepository.getMeasurementPref(eulaId);
    }

    /**
     * Forwards to the repository's fetcProfileFromServer, whereas syncAllProfile below forwards to
     * the repository's syncAllProfile.
     */
    public LiveData<List<BabyProfileData>> syncAllProfileFromServer(String eulaId) {
        return mBabyProfileRepository.fetcProfileFromServer(eulaId);
    }

    public LiveData<List<BabyProfileData>> syncAllProfile(String eulaId) {
        return mBabyProfileRepository.syncAllProfile(eulaId);
    }

    public Flowable<BabyProfileData> getBabyProfile(UUID profileId) {
        return mBabyProfileRepository.getBabyProfile(profileId);
    }

    public Single<List<UUID>> getAllProfileId() {
        return mBabyProfileRepository.getAllProfileId();
    }

    public Single<List<BabyProfileNameIdData>> getAllProfileIdName() {
        return mBabyProfileRepository.getAllProfileIdName();
    }

    public LiveData<BabyProfileData> insert(String hubbleId, BabyProfileData babyProfileData) {
        return mBabyProfileRepository.insert(hubbleId, babyProfileData);
    }

    public LiveData<Boolean> update(String hubbleId, BabyProfileData babyProfileData) {
        return mBabyProfileRepository.update(hubbleId, babyProfileData);
    }

    public LiveData<Boolean> delete(String hubbleId, BabyProfileData babyProfileData) {
        return mBabyProfileRepository.delete(hubbleId, babyProfileData);
    }

    /**
     * The field keeps its reference after this call, so later calls on this view model still go to
     * the same repository object.
     */
    public void clearRepoInstance() {
        mBabyProfileRepository.clearRepoInstance();
    }
}
