/*
 * Gson-mapped request body describing one image file with its tag type, optional coordinates and
 * image id; the JSON keys come from the annotations, not the field names.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.request;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ImageUploadRequest {

    @SerializedName("file")
    private String fileName;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("tag_type")
    private String tagType;

    @SerializedName("imageId")
    private UUID imageId;

    /**
     * The only place imageId is set, since the class has no getter or setter for it.
     */
    public ImageUploadRequest(String fileName, String trackerType, UUID imageId) {
        this.fileName = fileName;
        this.tagType = trackerType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imageId = imageId;
    }

    /**
     * Leaves imageId null, which the default Gson serializer omits from the JSON.
     */
    public ImageUploadRequest(String fileName, String tagType) {
        this.fileName = fileName;
        this.tagType = tagType;
        this.latitude = latitude;
        this.longitude = longitude;

    }

    public String getFileName() {
        return fileName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Tracker type and tag_type are the same field; this getter and setTrackerType read and write
     * tagType.
     */
    public String getTrackerType() {
        return tagType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTrackerType(String tagType) {
        this.tagType = tagType;
    }
}
