/*
 * Gives the rest of the SDK one place for consent storage by passing each call straight to the DAO
 * of the injected `GDPRDatabase`. It adds no caching, threading or checks of its own. Ints, the
 * `Flowable` and the `Maybe` come back unchanged from the DAO, so their threading and emission
 * rules are the DAO's.
 */
package com.jalbebex.framework.gdpr.model.local;

import com.jalbebex.framework.gdpr.di.GDPRDaggerComponent;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * LocalDatabaseManager class exposes all CRUD operations
 *
 * This class is used for centralization of handling database operations.
 */
public class LocalDatabaseManager {
    private static final String TAG = LocalDatabaseManager.class.getSimpleName();
    private GDPRDatabase gdprDatabase;

    @Inject
    public LocalDatabaseManager(GDPRDatabase gdprDatabase) {
        // Member injection runs on the component singleton before the passed database is stored.
        // This means `GDPRDaggerComponent` must already hold a component when this constructor is
        // called.
        GDPRDaggerComponent.getInstance().getGDPRComponent().inject(this);
        this.gdprDatabase = gdprDatabase;
    }

    public int deleteConsent(String feature) {
        return gdprDatabase.consentDao().deleteConsent(feature);
    }


    public int deleteConsentData() {
        return gdprDatabase.consentDao().deleteAll();
    }

    public Flowable<Consent> getConsent(String feature) {
        return gdprDatabase.consentDao().getConsent(feature);
    }

    public Maybe<List<Consent>> getConsents() {
        return gdprDatabase.consentDao().getAllConsents();
    }

    /**
     * Only an `ArrayList` is accepted, although the DAO call is shared with the list-based update
     * path.
     */
    public void insertConsentData(ArrayList<Consent> consents) {
        gdprDatabase.consentDao().insertAll(consents);
    }

    public void updateConsent(List<Consent> consent) {
        gdprDatabase.consentDao().updateConsents(consent);
    }

}
