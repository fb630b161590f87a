package com.jalbebex.framework.norlera.imagetracker.model.local;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.UUID;

/**
 * Data access object class for image tracker.
 * read and write objects for all the tracker in the ImageTRACKER entity.
 */

@Dao
public abstract class ImageTrackerDao {
    /**
     * Get list of all ImageTracker for tracker ID from database
     * @param trackerType  Type Id of particular tracker
     * @return Form Database to get all Data
     */
    public Flowable<List<ImageTrackerData>> getAllTrackerImageFlowable(String trackerType,
                                                                       String profileId) {
        // Room re-emits on every write to the table; distinctUntilChanged suppresses emissions
        // whose list equals the previous one, which relies on ImageTrackerData's equals.
        return getAllTrackerImageDistinct(trackerType, profileId).distinctUntilChanged();
    }

    /**
     * Get list of all ImageTracker for tracker ID from database
     * @param trackerType  Type ID of particular tracker
     */
    @Query("SELECT * from image_tracker_table WHERE tracker_type = :trackerType AND profile_id = :profileId "
            + "order by image_epoch_id")
    public abstract Flowable<List<ImageTrackerData>> getAllTrackerImageDistinct(String trackerType,
                                                                                String profileId);

    /**
     * Get list of all ImageTracker for tracker ID from database
     * @param trackerType  Type ID of particular tracker
     */
    @Query("SELECT * from image_tracker_table WHERE tracker_type = :trackerType AND profile_id = :profileId")
    public abstract Single<List<ImageTrackerData>> getAllTrackerImageNonObservable(String trackerType,
                                                                                   String profileId);


    /**
     * It supports insertion on ImageTrackerData entity
     *
     * @param imageTrackerData  Image tracker data
     */
    @Insert(onConflict = REPLACE)
    public abstract void insert(ImageTrackerData imageTrackerData);

    /**
     * It supports insertion on ImageTrackerData entity
     *
     * @param imageTrackerData  List of image tracker data

     */
    @Insert(onConflict = REPLACE)
    @Transaction
    public abstract void insertAll(List<ImageTrackerData> imageTrackerData);

    /**
     * It supports UPDATE on ImageTrackerData entity
     *
     * @param imageTrackerData  Image tracker data

     */
    @Update(onConflict = REPLACE)
    public abstract void update(ImageTrackerData imageTrackerData);

    @Insert(onConflict = REPLACE)
    @Transaction
    public abstract void updateAll(List<ImageTrackerData> imageTrackerData);

    /**
     * Get list of all ImageTracker for particular trackerType from database
     * Order : Descending
     * @param trackerType Type ID of particular tracker
     * @return Form Database to get all Data
     */
    @Query("SELECT * from image_tracker_table WHERE tracker_type = :trackerType order by image_epoch_id DESC")
    public abstract Single<List<ImageTrackerData>> getTrackerAllImage(String trackerType);


    /**
     * Same filter as getAllTrackerImageDistinct but newest first and as a one-shot Single instead
     * of a stream.
     */
    @Query("SELECT * from image_tracker_table WHERE tracker_type = :trackerType AND profile_id = :profileId "
            + "order by image_epoch_id DESC")
    public abstract Single<List<ImageTrackerData>> getTrackerAllImageForProfile(String trackerType,String profileId);

    /**
     * Get All epoch Ids for particular trackerType from database
     * Order : Descending
     * @param trackerType   Type ID of particular tracker
     * @return              Form Database to get all Data
     */
    @Query("SELECT  image_epoch_id from image_tracker_table WHERE tracker_type = :trackerType "
            + "order by image_epoch_id DESC")
    public abstract  Single<List<String>> getTrackerAllEpoch(String trackerType);

    /**
     * Get the thumbnail link for a trackerType, epoch Id and profile from database
     * @param trackerType   Type ID of particular tracker
     * @return              Thumbnail link of the matching image
     */
    @Query("SELECT thumbnail_link from image_tracker_table WHERE tracker_type = :trackerType AND "
            + "image_epoch_id = :imageEpochId AND profile_id = :profileId")
    public abstract Single<String> getThumbnailImage(String trackerType, String imageEpochId,
                                                     String profileId);




    /**
     * Returns the number of rows removed, which is 0 when no row has that image id.
     */
    @Query("DELETE FROM image_tracker_table WHERE image_id = :imageId")
    public abstract int deleteSelected(UUID imageId);

    /**
     * Clears every tracker type and every profile, not just the current one; returns the number of
     * rows removed.
     */
    @Query("DELETE FROM image_tracker_table")
    public abstract int deleteAll();


    /**
     * Takes the id as a String while deleteSelected takes a UUID, so the text form must match how
     * Room stores the image_id column. When no row matches, the Single emits an error instead of
     * null.
     */
    @Query("SELECT file_link from image_tracker_table WHERE image_id = :imageId")
    public abstract Single<String> getImageLink(String imageId);
}
