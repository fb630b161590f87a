/*
 * Gson-mapped record grouping a value, a numeric update time and the images attached to it.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.response;

import com.google.gson.annotations.SerializedName;

public class ImageRecord {

    @SerializedName("value")
    private String value;

    /**
     * A long, so the JSON value must be numeric; a missing key leaves 0.
     */
    @SerializedName("updatedAt")
    private long updatedAt;

    /**
     * Read from the JSON key images, not imageDataList.
     */
    @SerializedName("images")
    private ImageData[] imageDataList;

    /**
     * Stores the array reference as given, without copying it.
     */
    public ImageRecord(String value, long updatedAt, ImageData[] imageDataList) {
        this.value = value;
        this.updatedAt = updatedAt;
        this.imageDataList = imageDataList;
    }

    public ImageData[] getImageDataList() {
        return imageDataList;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getValue() {
        return value;
    }

    public void setImageDataList(ImageData[] imageDataList) {
        this.imageDataList = imageDataList;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
