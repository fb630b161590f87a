/*
 * Compile-time settings for the AppSync endpoints: a main and a nappy endpoint, each with its own
 * URL and API key, plus the service regions.
 */
package com.jalbebex.framework.baby.util;

import com.amazonaws.regions.Regions;

public class Constants {

    public static final String APPSYNC_API_URL = "https://appsync-main.example/graphql";
    public static final String APPSYNC_API_KEY = "YOUR_APPSYNC_API_KEY";
    public static final com.amazonaws.regions.Regions APPSYNC_REGION = com.amazonaws.regions.Regions.US_EAST_1;
    /**
     * Aliases APPSYNC_REGION, so changing the AppSync region also moves the Cognito region.
     */
    public static final com.amazonaws.regions.Regions COGNITO_REGION = com.jalbebex.framework.baby.util.Constants.APPSYNC_REGION;

    public static final String APPSYNC_NAPPY_API_URL = "https://appsync-nappy.example/graphql";
    public static final String APPSYNC_NAPPY_API_KEY = "YOUR_APPSYNC_NAPPY_API_KEY";
}
