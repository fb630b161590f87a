/*
 * Builds AppSync clients that authenticate with an API key. One overload takes the key and region
 * from Constants, the other takes them from its caller, and both also take the context and server
 * URL. Each build replaces the client held in the volatile field and returns it. Both builders are
 * synchronized, so concurrent builds on one factory run one at a time.
 */
package com.jalbebex.framework.baby.util;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.sigv4.BasicAPIKeyAuthProvider;
import com.amazonaws.regions.Regions;
import com.jalbebex.framework.awsauthentication.DeveloperAuthenticationProvider;

public class ClientFactory {

    private static ClientFactory mClientFactory;
    private CognitoCachingCredentialsProvider mCredentialsProvider;
    private DeveloperAuthenticationProvider mDeveloperProvider;
    private volatile AWSAppSyncClient mAwsAppSyncClient;

    private boolean isInitialized = false;

    private ClientFactory() {
    }

    /**
     * Constructs a new factory on every call and stores it in the static field before returning
     * it, so separate calls do not share a client field.
     */
    public static ClientFactory getInstance() {
        mClientFactory = new ClientFactory();
        return mClientFactory;
    }

    public synchronized AWSAppSyncClient getAwsAppSyncClientInstance(Context context, String serverUrl) {
        mAwsAppSyncClient = AWSAppSyncClient.builder()
                .context(context)
                .apiKey(new BasicAPIKeyAuthProvider(com.jalbebex.framework.baby.util.Constants.APPSYNC_API_KEY))
                .region(com.jalbebex.framework.baby.util.Constants.APPSYNC_REGION)
                .serverUrl(serverUrl)
                .build();
        return mAwsAppSyncClient;
    }

    public synchronized AWSAppSyncClient getAwsAppSyncClientInstance(Context context, String serverUrl, Regions region, String apiKey) {
        mAwsAppSyncClient = AWSAppSyncClient.builder()
                .context(context)
                .apiKey(new BasicAPIKeyAuthProvider(apiKey))
                .region(region)
                .serverUrl(serverUrl)
                .build();
        return mAwsAppSyncClient;
    }


}
