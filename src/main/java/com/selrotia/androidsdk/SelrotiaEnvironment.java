package com.selrotia.androidsdk;

import android.support.annotation.NonNull;

/**
 * The API has staging and production environments. Perform
 * integration testing against the staging environment, then enable the
 * production environment once everything seems to be working properly.
 */
public enum SelrotiaEnvironment {
    /**
     * Each endpoint must end with "/" because getFullEndpoint appends "events" directly. STAGING
     * uses plain http.
     */
    STAGING("http://api-staging.example/v2/"),
    PRODUCTION("https://api.example/v2/"),
    /**
     * With an empty endpoint, the full endpoint is just "events"; TEST also makes scheduleTimer
     * run tasks at once.
     */
    TEST("");

    @NonNull
    public final String apiEndpoint;

    SelrotiaEnvironment(@NonNull String endpoint) {
        this.apiEndpoint = endpoint;
    }

    @NonNull
    public String getApiEndpoint() {
        return this.apiEndpoint;
    }
}
