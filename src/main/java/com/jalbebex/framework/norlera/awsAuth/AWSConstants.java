/*
 * Picks the AppSync GraphQL endpoint for each tracker: nappy, sleep, feeding, growth and pumping.
 * Each getter chooses the staging URL when the configured API server URL contains "staging" and
 * the production URL otherwise, then passes it through endpoint, which can redirect it to a server
 * named in app config.
 */
package com.jalbebex.framework.norlera.awsAuth;

import android.net.Uri;
import android.text.TextUtils;

import com.jalbebex.HubbleApplication;
import com.amazonaws.regions.Regions;
import com.jalbebex.framework.service.cloudclient.Config;

public class AWSConstants {

    /**
     * Used by AWSClientFactory for IAM-signed clients; the API-key builder takes its region from
     * the caller instead.
     */
    public static final Regions APPSYNC_REGION = Regions.US_EAST_1;

    public static final String APPSYNC_NAPPY_API_URL_PROD = "https://nappy-prod.appsync-api.example/graphql";
    public static final String APPSYNC_NAPPY_API_URL_STAGING = "https://nappy-stage.appsync-api.example/graphql";


    public static final String APPSYNC_SLEEP_API_URL_PROD = "https://sleep-prod.appsync-api.example/graphql";
    public static final String APPSYNC_SLEEP_API_URL_STAGING = "https://sleep-stage.appsync-api.example/graphql";

    public static final String APPSYNC_FEEDING_API_URL_PROD = "https://feeding-prod.appsync-api.example/graphql";
    public static final String APPSYNC_FEEDING_API_URL_STAGING = "https://feeding-stage.appsync-api.example/graphql";


    public static final String APPSYNC_GROWTH_API_URL_PROD = "https://growth-prod.appsync-api.example/graphql";
    public static final String APPSYNC_GROWTH_API_URL_STAGING = "https://growth-stage.appsync-api.example/graphql";

    public static final String APPSYNC_PUMPING_API_URL_PROD = "https://pumping-prod.appsync-api.example/graphql";
    public static final String APPSYNC_PUMPING_API_URL_STAGING = "https://pumping-stage.appsync-api.example/graphql";

    public static String getFeedingUrl() {

        // The test is a case-sensitive substring match anywhere in the server URL, so "Staging"
        // would select production.
        if (Config.getApiServerUrl().contains("staging")) {
            return endpoint(APPSYNC_FEEDING_API_URL_STAGING);
        } else {
            return endpoint(APPSYNC_FEEDING_API_URL_PROD);
        }
    }

    public static String getGrowthUrl() {

        if (Config.getApiServerUrl().contains("staging")) {
            return endpoint(APPSYNC_GROWTH_API_URL_STAGING);
        } else {
            return endpoint(APPSYNC_GROWTH_API_URL_PROD);
        }

    }

    public static String getNappyUrl() {

        if (Config.getApiServerUrl().contains("staging")) {
            return endpoint(APPSYNC_NAPPY_API_URL_STAGING);
        } else {
            return endpoint(APPSYNC_NAPPY_API_URL_PROD);
        }

    }

    public static String getPumpingUrl() {

        // Evaluated on each call, so a changed Config or AppConfig takes effect the next time the
        // URL is requested.
        if (Config.getApiServerUrl().contains("staging")) {
            return endpoint(APPSYNC_PUMPING_API_URL_STAGING);
        } else {
            return endpoint(APPSYNC_PUMPING_API_URL_PROD);
        }

    }

    public static String getSleepUrl() {

        if (Config.getApiServerUrl().contains("staging")) {
            return endpoint(APPSYNC_SLEEP_API_URL_STAGING);
        } else {
            return endpoint(APPSYNC_SLEEP_API_URL_PROD);
        }
    }

    /**
     * The AppSync server that the "string_AppSyncServerUrl" setting names, when it is set, answers
     * in place of the hosted one: {setting}/appsync/{api host name}/graphql.
     */
    private static String endpoint(String url) {
        // A null AppConfig or a missing or empty setting leaves the hosted URL unchanged.
        String server = HubbleApplication.AppConfig == null ? null : HubbleApplication.AppConfig.getString("string_AppSyncServerUrl", null);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // Only the first label of the host is kept: with setting S, the pumping production URL
        // becomes S/appsync/pumping-prod/graphql, and any path or query in the hosted URL is
        // discarded.
        return server + "/appsync/" + Uri.parse(url).getHost().split("\\.")[0] + "/graphql";
    }

}
