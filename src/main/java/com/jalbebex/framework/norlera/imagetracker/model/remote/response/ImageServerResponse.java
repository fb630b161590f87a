/*
 * Top-level body parsed from every image call except the delete, holding the user id, an integer
 * available space and the tags map.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ImageServerResponse {

    @SerializedName("userId")
    private String userId;

    @SerializedName("availableSpace")
    private int availableSpace;

    /**
     * Gson fills the map from the JSON object under tags, mapping each key to an ImageTag that
     * holds its records.
     */
    @SerializedName("tags")
    private Map<String,ImageTag> tag;

    public ImageServerResponse(String userId, int availableSpace, Map<String, ImageTag> tag) {
        this.userId = userId;
        this.availableSpace = availableSpace;
        this.tag = tag;
    }

    public int getAvailableSpace() {
        return availableSpace;
    }

    public Map<String, ImageTag> getTag() {
        return tag;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvailableSpace(int availableSpace) {
        this.availableSpace = availableSpace;
    }

    /**
     * The setter is named setTags while the getter is getTag; both touch the same field.
     */
    public void setTags(Map<String, ImageTag> tag) {
        this.tag = tag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
