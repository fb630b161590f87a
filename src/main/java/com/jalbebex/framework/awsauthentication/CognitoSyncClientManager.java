package com.jalbebex.framework.awsauthentication;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * AWS Cognito Sync Client.
 */
public class CognitoSyncClientManager {

    private static final String TAG = CognitoSyncClientManager.class.getSimpleName();
    private static CognitoSyncClientManager mCognitoSyncClientManager;
    private CognitoSyncManager mCognitoSyncManager;
    private AWSAppSyncClient mAwsAppSyncClient;
    /**
     * Here we are using custom DeveloperAuthenticationProvider against common CognitoDeveloperAuthenticationProvider, which holds
     * the token and identity id in memory only hence lost on application restart.
     * By using our own CognitoDeveloperAuthenticationProvider we save these in cache hence reduce further API call.
     */
    private DeveloperAuthenticationProvider mDeveloperProvider;
    /**
     *  Credentials provider is CognitoCachingCredentialsProvider this will internally create CognitoIdentityProvider
     *  which in this case will be our own DeveloperAuthenticationProvider which we defined above. AWSClient will use
     *  credentialsProvider to generate Credentials which will have our token and identityId.
     */
    private CognitoCachingCredentialsProvider mCredentialsProvider;

    //Their values are updated once aws client init finishes.
    public static boolean isInitialized = false;
    /**
     * Both flags are static, so every instance and caller sees the same state.
     */
    public static boolean isInitInProgress = false;


    private CognitoSyncClientManager() {
        isInitialized = false;
        isInitInProgress = false;
    }

    /**
     * Lazily creates one shared instance; synchronized so two callers never build two managers.
     */
    public static synchronized CognitoSyncClientManager getInstance() {

        if (mCognitoSyncClientManager == null) {
            mCognitoSyncClientManager = new CognitoSyncClientManager();
        }
        return mCognitoSyncClientManager;
    }


    public CognitoCachingCredentialsProvider getCredentialsProvider() {

        return mCredentialsProvider;
    }


    /**
     * Builds the provider pair, then resolves a token on a new thread and emits whether both token
     * and identity id came back non-empty. Each call replaces the previous providers.
     */
    public Single<Boolean> init(final Context context, final String apiKey, final String email) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                // The emitter is completed with the current flag before throwing, so the
                // subscriber still gets a value.
                if (context == null) {
                    emitter.onSuccess(isInitialized);
                    throw new IllegalStateException("context can not be null");

                }
                isInitInProgress = true;
                mDeveloperProvider = new DeveloperAuthenticationProvider(Config.ACCOUNT_ID,
                        Config.IDENTITY_POOL_ID,
                        Config.REGION,
                        apiKey);

                mCredentialsProvider = new CognitoCachingCredentialsProvider(
                        context,
                        mDeveloperProvider,
                        Config.REGION);

                //Move init operation to background thread, so that main thread will not get blocked until we finish API call.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Credentials are cleared first so the refresh below asks the
                            // developer provider again instead of reusing what the caching
                            // provider holds.
                            mCredentialsProvider.clearCredentials();
                            Map<String, String> logins = new HashMap<>();
                            // The login key must equal getProviderName();
                            // DeveloperAuthenticationProvider.refresh only fetches a token when
                            // the logins map holds that key.
                            logins.put(mDeveloperProvider.getProviderName(), email);
                            mCredentialsProvider.setLogins(logins);
                            //This may throw exception if API Call fail.
                            String token = mCredentialsProvider.getIdentityProvider().refresh();
                            String identityId = mDeveloperProvider.getIdentityId();

                            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(identityId)) {
                                isInitialized = true;
                            } else {
                                isInitialized = false;
                            }
                            // The result is emitted before isInitInProgress is cleared, so a
                            // subscriber can briefly see both flags true.
                            emitter.onSuccess(isInitialized);
                            isInitInProgress = false;
                        } catch (InvalidParameterException ex) {
                            isInitialized = false;
                            isInitInProgress = false;
                            emitter.onSuccess(isInitialized);
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * Same flow as init, but reports through LiveData and throws on a null context before doing
     * anything.
     */
    public LiveData<Boolean> initObservable(final Context context, final String apiKey, final String email) {
        if (context == null) {
            throw new IllegalStateException("context can not be null");
        }
        final MutableLiveData<Boolean> isClientInitialized = new MutableLiveData<Boolean>();

        isInitInProgress = true;
        mDeveloperProvider = new DeveloperAuthenticationProvider(Config.ACCOUNT_ID,
                Config.IDENTITY_POOL_ID,
                Config.REGION,
                apiKey);

        mCredentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                mDeveloperProvider,
                Config.REGION);

        //Move init operation to background thread, so that main thread will not get blocked until we finish API call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCredentialsProvider.clearCredentials();
                    Map<String, String> logins = new HashMap<>();
                    logins.put(mDeveloperProvider.getProviderName(), email);
                    mCredentialsProvider.setLogins(logins);
                    //This may throw exception if API Call fail.
                    String token = mCredentialsProvider.getIdentityProvider().refresh();
                    String identityId = mDeveloperProvider.getIdentityId();

                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(identityId)) {
                        isInitialized = true;
                    } else {
                        isInitialized = false;
                    }
                    // postValue is used because this runs off the main thread.
                    isClientInitialized.postValue(isInitialized);
                    isInitInProgress = false;
                } catch (InvalidParameterException ex) {
                    isInitialized = false;
                    isInitInProgress = false;
                    isClientInitialized.postValue(isInitialized);
                }
            }
        }).start();
        return isClientInitialized;
    }

    public boolean isInitInProgress(){
        return isInitInProgress;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     *  Clears the cached appsync token, identity id and init time.
     */
    public void resetAwsClient() {
        // Zero init time forces DeveloperAuthenticationProvider to fetch again on its next lookup,
        // whatever the cached strings hold.
        SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
        SDKSharedPreferenceHelper.getInstance().putString(CognitoConstant.APPSYNC_COGNITO_TOKEN, null);
        SDKSharedPreferenceHelper.getInstance().putString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, null);
    }

}
