/*
 * Fetches a fresh OpenID token and identity id in the background for the API key passed in the job
 * extras. It stores them with the fetch time in shared preferences, the same cache
 * DeveloperAuthenticationProvider reads. If the network is down, the key is empty or the fetch
 * returns null, it zeroes the stored time so the next credential lookup refetches. The fetch runs
 * in AsyncTask.doInBackground, and the results are written in onPostExecute before the job reports
 * completion.
 */
package com.jalbebex.framework.awsauthentication;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.networkinterface.amazon.AmazonManager;
import com.jalbebex.framework.service.cloudclient.amazon.pojo.response.OpenIdTokenResponse;

import java.util.Calendar;

public class CognitoTokenRefreshJobService extends JobService {
    private static final String TAG = CognitoTokenRefreshJobService.class.getName();

    /**
     * This job service will refresh token whenever required without user opening application.
     * @param params
     * @return true/false , if we do pending job and need to do call methods like
     * {@link android.app.job.JobService#jobFinished(JobParameters, boolean)} then return true.
     * False i.e. no work is pending here so further call to {@link android.app.job.JobService#jobFinished(JobParameters, boolean)}
     * will get ignored.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        // Params are needed because the API key arrives in their extras; the version check matches
        // the scheduler, which only schedules jobs on API 21 and up.
        if (Build.VERSION.SDK_INT >= 21 && params != null) {
            if (TrackerUtil.isInternetAvailable()) {
                // Reads the key stored by CognitoTokenRefreshScheduler.scheduleTokenRefresh under
                // the same constant; gives null when it is absent.
                String apiKey = params.getExtras().getString(CognitoConstant.API_KEY, null);
                if (!TextUtils.isEmpty(apiKey)) {
                    new AsyncTask<Void, Void, OpenIdTokenResponse>() {
                        @Override
                        protected OpenIdTokenResponse doInBackground(Void... voids) {
                            // A blocking call is allowed here because doInBackground runs off the
                            // main thread; on failure the listener clears the cached token,
                            // identity id and init time.
                            OpenIdTokenResponse openIdTokenSync = AmazonManager.getInstance(BaseContext.getBaseContext()).getOpenIdTokenSync(apiKey, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                    CognitoSyncClientManager.getInstance().resetAwsClient();
                                    jobFinished(params, false);
                                }
                            });
                            return openIdTokenSync;
                        }

                        @Override
                        protected void onPostExecute(OpenIdTokenResponse openIdTokenSync) {
                            if (openIdTokenSync != null) {
                                // Stamping the current time restarts the 12-hour window, so the
                                // provider serves this token from cache until that window passes.
                                SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, Calendar.getInstance().getTimeInMillis());
                                SDKSharedPreferenceHelper.getInstance().putString(CognitoConstant.APPSYNC_COGNITO_TOKEN, openIdTokenSync.getToken());
                                SDKSharedPreferenceHelper.getInstance().putString(CognitoConstant.APPSYNC_COGNITO_IDENTITY_ID, openIdTokenSync.getIdentityID());

                            } else {
                                // Zero makes the provider's next age check treat the stored token
                                // as stale.
                                SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
                            }
                            jobFinished(params, false);
                        }
                    }.execute();
                } else {
                    SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
                    jobFinished(params, false);
                }
            } else {
                SDKSharedPreferenceHelper.getInstance().putLong(CognitoConstant.APPSYNC_COGNITO_INIT_TIME, 0);
                jobFinished(params, false);
            }
        }
        // True tells the system the job may still be running after this returns; the AsyncTask
        // path reports completion later through jobFinished.
        return true;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the system not to reschedule the job if it is stopped early.
        return false;
    }
}
