/*
 * Builds AWS AppSync clients, either authorised with an API key or signed with Cognito
 * credentials. Each build stores the new client in a volatile field, and both methods are
 * synchronized on the instance so concurrent callers do not interleave building and storing.
 */
package com.jalbebex.framework.norlera.awsAuth;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.sigv4.BasicAPIKeyAuthProvider;
import com.amazonaws.regions.Regions;
import com.jalbebex.framework.awsauthentication.CognitoSyncClientManager;
import com.jalbebex.framework.awsauthentication.DeveloperAuthenticationProvider;

public class AWSClientFactory {

    private static AWSClientFactory mAWSNappyClientFactory;
    private volatile AWSAppSyncClient mAwsAppSyncClientIAM;
    private volatile AWSAppSyncClient mAwsAppSyncClientApiKey;
    private boolean isInitialized = false;
    private CognitoCachingCredentialsProvider mCredentialsProvider;
    private DeveloperAuthenticationProvider mDeveloperProvider;


    public synchronized AWSAppSyncClient getAwsAppSyncClientInstance(Context context, String awsAppsyncUrl, Regions region, String mAuthToken) {
        // Builds a new client on every call, replacing any earlier API-key client; mAuthToken is
        // used as the API key and the region comes from the caller.
        mAwsAppSyncClientApiKey = AWSAppSyncClient.builder()
                .context(context)
                .apiKey(new BasicAPIKeyAuthProvider(mAuthToken))
                .region(region)
                .serverUrl(awsAppsyncUrl)
                .build();

        return mAwsAppSyncClientApiKey;
    }


    public synchronized AWSAppSyncClient getAwsAppSyncClientInstance(Context context, String awsAppsyncUrl) {



        // When no credentials provider is available, nothing is built and the method returns the
        // IAM client from an earlier call, or null if none was built.
        if (CognitoSyncClientManager.getInstance().getCredentialsProvider() != null) {
            mAwsAppSyncClientIAM = AWSAppSyncClient.builder()
                    .context(context)
                    .credentialsProvider(CognitoSyncClientManager.getInstance().getCredentialsProvider())
                    .region(AWSConstants.APPSYNC_REGION)
                    .serverUrl(awsAppsyncUrl)
                    .build();
        }

        return mAwsAppSyncClientIAM;

    }
}
