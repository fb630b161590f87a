package com.jalbebex.framework.awsauthentication;

import android.text.TextUtils;

import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.awsauthentication.client.CognitoHubbleAuthenticationClient;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.networkinterface.amazon.AmazonManager;
import com.jalbebex.framework.service.cloudclient.amazon.pojo.response.OpenIdTokenResponse;

import java.util.Calendar;

/**
 * Supplies token and identity id from the app server, caching them in shared preferences for reuse
 * across restarts.
 */
public class DeveloperAuthenticationProvider extends AWSAbstractCognitoDeveloperIdentityProvider {
    private static final String TAG = DeveloperAuthenticationProvider.class.getSimpleName();

    /**
     * Custom Developer authentication provider.
     * @param accountId   Pass your AWS account id.
     * @param identityPoolId Identity Pool id
     * @param region Your identity pool supported region.
     * @param userApiKey User app token
     */
    public DeveloperAuthenticationProvider(String accountId, String identityPoolId, Regions region, String userApiKey) {
        super(accountId, identityPoolId, region);
        // mUserApiKey is static, so the most recently built provider's key is used by every
        // instance.
        this.mUserApiKey = userApiKey;
    }

    private static CognitoHubbleAuthenticationClient devAuthClient;
    private static String mUserApiKey;

    /**
     * This fetches the identity id and token either from cache if
     * {@link CognitoConstant#APPSYNC_COGNITO_INIT_TIME} diff is less than
     * {@link CognitoConstant#APPSYNC_COGNITO_RE_INIT_TIME_DIFF} else make a network call.
     * @return
     */
    private OpenIdTokenResponse getOpenIdTokenResponse() {
        long initTimeStamp = SDKSharedPreferenceHelper.getInstance().getLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
        OpenIdTokenResponse openIdTokenResponse = null;
        String token = SDKSharedPreferenceHelper.getInstance().getString(CognitoConstant.APPSYNC_COGNITO_TOKEN, null);
        String identityId = SDKSharedPreferenceHelper.getInstance().getString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, null);
        openIdTokenResponse = new OpenIdTokenResponse();
        openIdTokenResponse.setToken(token);
        openIdTokenResponse.setIdentityID(identityId);
        // Fetches when the cache is 12 hours old or more, or when either value is empty. Example:
        // stored at 08:00, a lookup at 20:00 or later fetches again.
        if (((Calendar.getInstance().getTimeInMillis() - initTimeStamp) >= CognitoConstant.APPSYNC_COGNITO_RE_INIT_TIME_DIFF) || TextUtils.isEmpty(token) || TextUtils.isEmpty(identityId)) {
            OpenIdTokenResponse openIdTokenSync = AmazonManager.getInstance(BaseContext.getBaseContext())
                    .getOpenIdTokenSync(mUserApiKey, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // The failure path zeroes the init time so the next call retries.
                            SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
                        }
                    });
            if (openIdTokenSync != null) {
                SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, Calendar.getInstance().getTimeInMillis());
                SDKSharedPreferenceHelper.getInstance().putString(CognitoConstant.APPSYNC_COGNITO_TOKEN, openIdTokenSync.getToken());
                SDKSharedPreferenceHelper.getInstance().putString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, openIdTokenSync.getIdentityID());
                openIdTokenResponse = openIdTokenSync;
            } else {
                SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
            }
        }
        // On a failed fetch this returns the stale cached values, which callers reject only if
        // empty.
        return openIdTokenResponse;
    }

    /**
     * This override is required where we fetch identity id from custom source like our server.
     * We are using this method when {@link #refresh()} called.
     */
    @Override
    public String getIdentityId() {
        // Depends on CognitoSyncClientManager having built its credentials provider; otherwise
        // getCredentialsProvider() returns null here.
        identityId = CognitoSyncClientManager.getInstance().getCredentialsProvider().getCachedIdentityId();
        if (identityId == null) {
            OpenIdTokenResponse openIdTokenResponse = getOpenIdTokenResponse();
            if (openIdTokenResponse != null && !TextUtils.isEmpty(openIdTokenResponse.getToken()) && !TextUtils.isEmpty(openIdTokenResponse.getIdentityID())) {
                // update() stores identity id and token together in the parent provider.
                update(openIdTokenResponse.getIdentityID(), openIdTokenResponse.getToken());
                identityId = openIdTokenResponse.getIdentityID();
            } else {
                return null;
            }
        }
        return identityId;
    }

    /**
     * This override is required for custom TOKEN Source like our server or any other.
     */
    @Override
    public String refresh() {
        // Token is cleared first, so a failed lookup leaves no old token behind.
        setToken(null);
        // If the same underlying provider was used to generate the
        // current set of credentials then we are probably being called
        // here because they have expired. We should clear and refresh them.
        if (getProviderName() != null && !loginsMap.isEmpty() && loginsMap.containsKey(getProviderName())) {
            OpenIdTokenResponse openIdTokenResponse = getOpenIdTokenResponse();
            if (openIdTokenResponse != null && !TextUtils.isEmpty(openIdTokenResponse.getToken()) && !TextUtils.isEmpty(openIdTokenResponse.getIdentityID())) {
                update(openIdTokenResponse.getIdentityID(), openIdTokenResponse.getToken());
                return openIdTokenResponse.getToken();
            } else {
                return null;
            }
        } else {
            // If we are being asked for an identity id but it is clear we
            // didn't generate this identity id we aren't going to update
            // the token from here. If the app is invoking this method
            // then they probably want the ID.
            getIdentityId();
            // Return null here because we can't refresh it given the state.
            return null;
        }
    }
    @Override
    public String getProviderName() {
        return Config.DEVELOPER_PROVIDER;
    }

}
