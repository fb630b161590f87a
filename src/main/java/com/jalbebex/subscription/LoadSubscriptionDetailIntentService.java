/*
 * Runs as a background intent handler that fetches the monitoring subscription plan details from
 * the cloud and saves each returned plan locally. It reads a refresh interval in days from remote
 * config and compares it with the last stored check time. It returns early when that interval has
 * not passed, the device is offline, or no portal token is stored. The request goes through
 * SubscriptionService with Volley listeners. Only a status-200 response with a non-empty list
 * records a new check time, so any other outcome leaves the next intent free to try again.
 */
package com.jalbebex.subscription;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.service.cloudclient.subscription.pojo.response.SubscriptionPlanResponse;
import com.jalbebex.framework.service.subscription.SubscriptionInfo;
import com.jalbebex.framework.service.subscription.SubscriptionService;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.util.CommonUtils;

import java.util.concurrent.TimeUnit;

/**
 * An {@link IntentService} subclass that periodically loads the monitoring
 * subscription plan details and stores them locally.
 */
public class LoadSubscriptionDetailIntentService extends IntentService {

    private static final String TAG = LoadSubscriptionDetailIntentService.class.getSimpleName();

    public LoadSubscriptionDetailIntentService() {
        super(LoadSubscriptionDetailIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();
        if (remoteConfig != null) {
            String criteria = remoteConfig.getString("subscription_plan_entitlement_interval");

            // The remote config value is a count of days, converted to milliseconds; for example
            // "3" gives 259,200,000 ms.
            long intervalFrequencyInMilli = TimeUnit.DAYS.toMillis(Integer.valueOf(criteria));

            // The interval is read before this check, so a null intent still costs a remote config
            // lookup but sends no request.
            if (intent == null) {
                return;
            }
            else {
                long diff = System.currentTimeMillis() - CommonUtils.getFeatureCheckTime(BaseContext.getBaseContext(), "subscription_check_time");

                // With a 1-day interval (86,400,000 ms) and a last check two hours ago, diff is
                // 7,200,000 ms, which is less, so handling stops here.
                if (diff < intervalFrequencyInMilli ) {
                    // If the lastCheckTime does not exceed the interval criteria then returns from here
                    return;
                }
            }

            if (!CommonUtils.isInternetAvailable(BaseContext.getBaseContext())) {
                // Skip the check while offline.
                return;
            }

            // Without a stored portal token the request cannot be built, so handling ends without
            // touching the check time.
            String token = HubbleApplication.AppConfig.getString("string_PortalToken", null);
            if (token == null) {
                return;
            }

            HubbleRequest subscriptionPlanRequest = new HubbleRequest(token);
            SubscriptionService.getInstance(BaseContext.getBaseContext()).getSubscriptionPlan(SubscriptionInfo.ServicePlan.MONITORING_SERVICE_PLAN,
                    subscriptionPlanRequest, new Response.Listener<SubscriptionPlanResponse>() {
                        @Override
                        public void onResponse(SubscriptionPlanResponse response) {
                            // A null response is ignored and the stored check time stays
                            // unchanged, so the next intent after the interval check sends the
                            // request again.
                            if (response == null) return;
                            if (response.getStatus() == 200) {
                                SubscriptionPlanResponse.Subscription[] subscriptionList = response.getSubscriptionList();
                                if (subscriptionList != null && subscriptionList.length > 0) {
                                    // The check time is stored before the plans are saved, and
                                    // only when the list has entries, so an empty list leads to a
                                    // new fetch on the next intent.
                                    CommonUtils.setFeatureCheckTime(BaseContext.getBaseContext(),
                                            "subscription_check_time",
                                            System.currentTimeMillis());

                                    for (SubscriptionPlanResponse.Subscription subscription : subscriptionList) {
                                        // Null entries are skipped; each other entry is wrapped
                                        // and saved on its own.
                                        if (subscription != null) {
                                            final SubscriptionDetailInfo subscriptionDetailInfo = new SubscriptionDetailInfo(subscription);
                                            subscriptionDetailInfo.save();
                                        }
                                    }
                                }
                            } else {

                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }
}
