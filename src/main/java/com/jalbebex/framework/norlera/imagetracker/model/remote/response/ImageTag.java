/*
 * Gson-mapped wrapper around the array of ImageRecord objects found under the records key of one
 * tag entry.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.response;

import com.google.gson.annotations.SerializedName;

public class ImageTag {

    @SerializedName("records")
    private ImageRecord[] imageRecords;

    /**
     * Stores the array reference without copying it.
     */
    public ImageTag(ImageRecord[] imageRecords) {
        this.imageRecords = imageRecords;
    }

    public ImageRecord[] getImageRecords() {
        return imageRecords;
    }

    public void setImageRecords(ImageRecord[] imageRecords) {
        this.imageRecords = imageRecords;
    }
}
