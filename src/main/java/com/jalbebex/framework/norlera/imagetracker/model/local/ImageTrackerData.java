/*
 * Describes one image_tracker_table row as a Room entity: a UUID key, a UUID profile reference,
 * and six text fields. The DAO reads each field through its getter when binding writes. It builds
 * instances through the eight-argument constructor when reading rows, so the DAO depends on the
 * constructor's parameter order.
 */
package com.jalbebex.framework.norlera.imagetracker.model.local;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "image_tracker_table")
public class ImageTrackerData {

    /**
     * The primary key and the only field marked non-null; the DAO's replace and update statements
     * locate rows by it.
     */
    @NonNull
    @ColumnInfo(name = "image_id")
    @PrimaryKey()
    private UUID image_id;

    @ColumnInfo(name = "tracker_type")
    private String tracker_type;

    /**
     * Kept as text, so queries that sort on it compare strings rather than numbers.
     */
    @ColumnInfo(name = "image_epoch_id")
    private String image_epoch_id;

    /**
     * Stored as text through UUIDConverter; queries compare it with a caller-supplied string.
     */
    @ColumnInfo(name = "profile_id")
    private UUID profile_id;

    @ColumnInfo(name = "image_updated_at")
    private String image_updated_at;


    @ColumnInfo(name = "file_link")
    private String file_link;


    @ColumnInfo(name = "thumbnail_link")
    private String thumbnail_link;

    @ColumnInfo(name = "link_updated_at")
    private String link_updated_at;

    /**
     * The DAO passes cursor values in exactly this order, so reordering these parameters silently
     * swaps fields in read results unless the DAO changes too.
     */
    public ImageTrackerData(@NonNull UUID image_id, String tracker_type, String image_epoch_id,
                            UUID profile_id, String image_updated_at,
                            String file_link, String thumbnail_link, String link_updated_at) {
        this.image_id = image_id;
        this.tracker_type = tracker_type;
        this.image_epoch_id = image_epoch_id;
        this.profile_id = profile_id;
        this.image_updated_at = image_updated_at;
        this.file_link = file_link;
        this.thumbnail_link = thumbnail_link;
        this.link_updated_at = link_updated_at;
    }

    public String getFile_link() {
        return file_link;
    }

    public String getImage_epoch_id() {
        return image_epoch_id;
    }

    @NonNull
    public UUID getImage_id() {
        return image_id;
    }

    public String getImage_updated_at() {
        return image_updated_at;
    }

    public String getLink_updated_at() {
        return link_updated_at;
    }

    public UUID getProfile_id() {
        return profile_id;
    }

    public String getThumbnail_link() {
        return thumbnail_link;
    }

    public String getTracker_type() {
        return tracker_type;
    }

    public void setFile_link(String file_link) {
        this.file_link = file_link;
    }

    public void setImage_epoch_id(String image_epoch_id) {
        this.image_epoch_id = image_epoch_id;
    }

    /**
     * Changing the id of an object that is already stored makes the next update look for the new
     * id's row and leaves the old row untouched.
     */
    public void setImage_id(@NonNull UUID image_id) {
        this.image_id = image_id;
    }

    public void setImage_updated_at(String image_updated_at) {
        this.image_updated_at = image_updated_at;
    }

    public void setLink_updated_at(String link_updated_at) {
        this.link_updated_at = link_updated_at;
    }

    public void setProfile_id(UUID profile_id) {
        this.profile_id = profile_id;
    }

    public void setThumbnail_link(String thumbnail_link) {
        this.thumbnail_link = thumbnail_link;
    }

    public void setTracker_type(String tracker_type) {
        this.tracker_type = tracker_type;
    }
}
