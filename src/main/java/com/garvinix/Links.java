package com.garvinix;

import com.google.gson.annotations.SerializedName;

/**
 * A set of content feed links as remote config gives it: a version and "provider,url" entries.
 */
public class Links {
    /**
     * Filled by Gson. Each urls entry is "provider,url", and readers take the second
     * comma-separated field as the feed URL.
     */
    @SerializedName("version")
    private float version;
    @SerializedName("urls")
    private String[] urls;

    public float getVersion() {
        return version;
    }

    public String[] getUrls() {
        return urls;
    }
}
