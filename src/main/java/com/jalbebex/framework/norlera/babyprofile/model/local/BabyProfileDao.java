/*
 * Declares the Room queries over baby_profile_table, plus two wrappers that stream profiles
 * without repeated values. Single-row insert, update and delete are inherited from BaseDao. The
 * wrappers add distinctUntilChanged, so subscribers skip a re-emission that equals the last one,
 * as when the table changes but the watched rows do not.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import androidx.room.Dao;
import androidx.room.Query;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.UUID;

@Dao
public abstract class BabyProfileDao extends BaseDao<BabyProfileData> {

    /**
     * Re-runs whenever baby_profile_table changes, but passes a list on only when it differs by
     * equals from the list before it.
     */
    public Flowable<List<BabyProfileData>> getAllBabyProfileDistinct()
    {
        return getAllProfileDistinct().distinctUntilChanged();
    }

    public Flowable<BabyProfileData> getBabyProfileDistinct(UUID id)
    {
        return getBabyProfile(id).distinctUntilChanged();
    }

    @Query("SELECT * from baby_profile_table")
    public abstract Single<List<BabyProfileData>> getAllProfile();

    /**
     * Keeps only the profiles whose ids are in the list and removes the rest; the int result is
     * the number of rows removed.
     */
    @Query("DELETE FROM baby_profile_table WHERE baby_profile_id NOT IN(:babyProfileList)")
    public abstract int deleteSelected(List<UUID> babyProfileList);

    @Query("SELECT * from baby_profile_table")
    public abstract Flowable<List<BabyProfileData>> getAllProfileDistinct();

    @Query("SELECT * from baby_profile_table where baby_profile_id = :babyProfileId")
    public abstract Single<BabyProfileData> getBabyProfileById(UUID babyProfileId);

    @Query("SELECT * from baby_profile_table where baby_profile_id = :babyProfileId")
    public abstract Flowable<BabyProfileData> getBabyProfile(UUID babyProfileId);

    @Query("SELECT baby_profile_id, name, date_of_birth,gender from baby_profile_table")
    public abstract Single<List<BabyProfileNameIdData>> getAllProfileIdName();

    @Query("SELECT baby_profile_id from baby_profile_table")
    public abstract Single<List<UUID>> getAllProfileId();

    @Query("DELETE FROM baby_profile_table")
    public abstract int deleteAll();


}
