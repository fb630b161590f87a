/*
 * Gson-mapped growth tag with an id, a value and images, plus a tagName read from a
 * tracker-specific JSON key; it has no accessors.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.response;

import com.google.gson.annotations.SerializedName;

public class GrowthImageTag {

    @SerializedName("tagId")
    private String tagId;

    @SerializedName("value")
    private String value;

    @SerializedName("hubble_baby_growth_tracker")
    private String tagName;

    @SerializedName("imageDataList")
    private ImageData[] imageDataList;

}
