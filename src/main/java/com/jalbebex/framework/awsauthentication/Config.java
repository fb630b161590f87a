package com.jalbebex.framework.awsauthentication;

import com.amazonaws.regions.Regions;

/**
 * Fixed values passed to DeveloperAuthenticationProvider and CognitoCachingCredentialsProvider.
 */
public class Config {

    /**
     * AWS region, by default {@link  com.amazonaws.regions.Regions#US_EAST_1} will do.
     */
    public static final Regions REGION = Regions.US_EAST_1;
    /**
     * AWS Account ID
     */
    public static final String ACCOUNT_ID = "YOUR_AWS_ACCOUNT_ID";

    /**
     * Cognito Identity Pool ID
     */
    public static final String IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";


    /**
     * AWS Developer provider name for above identity pool.
     */
    public static final String DEVELOPER_PROVIDER = "com.example.appsync";

    /**
     * Flag to set if you are getting identities from Cognito Developer Authenticated Identities.
     */
    public static final boolean USE_DEVELOPER_AUTHENTICATION_IDENTITIES = true;


}
