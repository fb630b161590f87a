/*
 * Gson-mapped tag holding an id, a value and an array of ImageData, with no accessors.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.response;

import com.google.gson.annotations.SerializedName;

public class FeedingImageTag {

    @SerializedName("tagId")
    private String tagId;

    @SerializedName("value")
    private String value;

    @SerializedName("imageDataList")
    private ImageData[] imageDataList;
}
