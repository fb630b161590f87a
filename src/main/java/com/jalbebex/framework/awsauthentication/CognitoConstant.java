/*
 * Preference keys shared by the token cache and the refresh job, plus the cache lifetime.
 */
package com.jalbebex.framework.awsauthentication;

public class CognitoConstant {

    public static final String APPSYNC_COGNITO_TOKEN = "appsync_cognito_token";
    public static final String APPSYNC_COGNITO_IDENTITY_ID = "appsync_cognito_identity_id";
    /**
     * Holds epoch millis of the last fetch; writing 0 makes the next lookup refetch.
     */
    public static final String APPSYNC_COGNITO_INIT_TIME = "appsync_cognito_init_time";
    public static final String API_KEY = "api_key";
    //12 hours
    public static final long APPSYNC_COGNITO_RE_INIT_TIME_DIFF = 12 * 60 * 60 * 1000L;
}
