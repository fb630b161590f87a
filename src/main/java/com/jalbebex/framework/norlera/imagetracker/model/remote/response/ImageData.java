/*
 * Gson-mapped description of one stored image: its id, file and thumbnail links, coordinates and
 * timestamps, read and written through plain accessors.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ImageData {

    /**
     * Gson builds this UUID from the JSON string value.
     */
    @SerializedName("id")
    private UUID id;

    @SerializedName("file")
    private String fileLink;

    /**
     * Stored as a float; a response without this key leaves it at 0.
     */
    @SerializedName("latitude")
    private float latitude;

    @SerializedName("longitude")
    private float longitude;

    /**
     * Kept as a String here, unlike the long updatedAt in ImageRecord; this class does no parsing.
     */
    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("deleteAt")
    private String deleteAt;

    /**
     * Thumbnail link under the JSON key thumbnail, separate from the full file link.
     */
    @SerializedName("thumbnail")
    private String thumbnailLink;

    /**
     * Argument order differs from field order, because the coordinates and timestamps come before
     * the file and thumbnail links; callers must match positions.
     */
    public ImageData(UUID id, float latitude, float longitude, String updatedAt, String deleteAt, String fileLink, String thumbnailLink) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.updatedAt = updatedAt;
        this.deleteAt = deleteAt;
        this.fileLink = fileLink;
        this.thumbnailLink = thumbnailLink;
    }

    public String getDeleteAt() {
        return deleteAt;
    }

    public String getFileLink() {
        return fileLink;
    }

    public UUID getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setDeleteAt(String deleteAt) {
        this.deleteAt = deleteAt;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
