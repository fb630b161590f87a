/*
 * Room data-access interface for the Consent table: a bulk read, a lookup by feature, batch insert
 * and update, and deletes that return the number of rows removed.
 */
package com.jalbebex.framework.gdpr.model.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface ConsentDao {

    @Query("SELECT * FROM Consent")
    Maybe<List<Consent>> getAllConsents();

    /**
     * The feature is compared with SQL equality, so passing null matches no row.
     */
    @Query("SELECT * FROM Consent where feature = (:feature)")
    Flowable<Consent> getConsent(String feature);

    @Insert
    void insertAll(ArrayList<Consent> consents);

    @Query("DELETE FROM Consent")
    int deleteAll();

    @Update
    void updateConsents(List<Consent> consents);

    @Query("DELETE FROM Consent WHERE feature = (:consent)")
    int deleteConsent(String consent);
}
