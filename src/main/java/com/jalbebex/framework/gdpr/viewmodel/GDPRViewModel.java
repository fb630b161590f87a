/*
 * Exposes consent operations to the UI layer by handing each call to one of two injected managers.
 * The remote one fetches and pushes feature lists for an app id, and the local one inserts,
 * deletes, queries and updates stored Consent records. Every method is a single pass-through that
 * returns the manager's LiveData, Rx or int result unchanged, so threading and subscription are
 * left to the managers and the callers.
 */
package com.jalbebex.framework.gdpr.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.jalbebex.framework.gdpr.di.GDPRDaggerComponent;
import com.jalbebex.framework.gdpr.model.local.Consent;
import com.jalbebex.framework.gdpr.model.local.LocalDatabaseManager;
import com.jalbebex.framework.gdpr.model.remote.Features;
import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class GDPRViewModel extends ViewModel {

    @Inject
    public LocalDatabaseManager localDatabaseManager;

    @Inject
    public RemoteDataManager remoteDataManager;

    public GDPRViewModel() {
        // Fills both @Inject fields during construction, since the ViewModel is built with no
        // arguments; every method below dereferences them.
        GDPRDaggerComponent.getInstance().getGDPRComponent().inject(this);
    }

    public LiveData<Features[]> getRemoteConsentList(String appId) {
        return remoteDataManager.getConsentList(appId);
    }

    public Observable<ResponseBody> updateConsentList(String appId, Features[] features) {
        return remoteDataManager.updateConsentList(appId, features);
    }

    public void insertAllConsents(ArrayList<Consent> consents) {
        localDatabaseManager.insertConsentData(consents);
    }

    public int deleteConsentData() {
        return localDatabaseManager.deleteConsentData();
    }

    public int deleteConsent(String consentID) {
        return localDatabaseManager.deleteConsent(consentID);
    }

    public Maybe<List<Consent>> getAllConsents() {
        return localDatabaseManager.getConsents();
    }

    public Flowable<Consent> getConsent(String consentId){
        return localDatabaseManager.getConsent(consentId);
    }

    public void updateConsents(List<Consent> consents){
        localDatabaseManager.updateConsent(consents);
    }
}
