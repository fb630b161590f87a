/*
 * Background service that fetches device-model capabilities or the user's monitoring subscription
 * plans from the cloud and caches them locally, choosing the job by the intent action. Both jobs
 * send the portal token from app config. Capability responses become DeviceModelCapability rows
 * and record a fetch timestamp. Plan loading is throttled by a stored timestamp unless the caller
 * forces it. A plan load replaces all stored UserPlan rows, derives the current plan id and an
 * expired flag into UserProperty, and posts a MessageEvent carrying a success flag.
 */
package com.obbetia.carecam;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import base.hubble.database.DeviceModelCapability;
import base.hubble.database.UserPlan;

import com.activeandroid.query.Delete;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.cache.UserProperty;
import com.jalbebex.events.MessageEvent;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.DeviceModelResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserSubscriptionPlanResponse;
import com.jalbebex.framework.service.subscription.SubscriptionInfo;
import com.jalbebex.framework.service.subscription.SubscriptionService;
import com.jalbebex.util.SharedPrefUtil;
import com.jalbebex.util.SubscriptionUtil;

import de.greenrobot.event.EventBus;

/**
 * IntentService runs onHandleIntent on its worker thread and handles queued intents one at a time.
 */
public class UserDeviceModelPlanService extends IntentService {

    public static final String INTENT_LOAD_DEVICE_MODEL_CAPABILITY = "intent.load_device_model_capability";
    private static final String TAG = UserDeviceModelPlanService.class.getSimpleName();
    public static final String INTENT_LOAD_USER_PLAN = "intent.load_user_plan";
    /**
     * Boolean extra that bypasses the five-minute throttle when true.
     */
    public static final String EXTRA_LOAD_USER_PLAN_SERVER = "extra.load_user_plan_server";

    public UserDeviceModelPlanService() {
        super(UserDeviceModelPlanService.class.getSimpleName());
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // A null intent or a null action is ignored without a request or an event.
        if (intent != null) {
            if (intent.getAction() != null) {
                // Read once and shared by both branches; it falls back to an empty string when the
                // key is missing.
                String ptStr = HubbleApplication.AppConfig.getString("string_PortalToken", "");
                // Actions are matched ignoring case, so an upper-case action string also selects
                // this branch.
                if (intent.getAction().compareToIgnoreCase(INTENT_LOAD_DEVICE_MODEL_CAPABILITY) == 0) {
                    DeviceManager.getInstance(this).getDeviceModelCapability(ptStr, new Response.Listener<DeviceModelResponse[]>() {
                        @Override
                        public void onResponse(final DeviceModelResponse[] response) {
                            // A null or empty response leaves both the stored capabilities and the
                            // timestamp unchanged.
                            if (response != null && response.length > 0) {
                                // Despite the key name, the stored value is the time of the last
                                // non-empty response, not an interval.
                                SharedPrefUtil.getInstance().putLong("device_model_capability_check_interval", System.currentTimeMillis());
                                //store device capability to database
                                for (DeviceModelResponse resp : response) {
                                    DeviceModelResponse.DeviceModel dm = resp.getDeviceModel();
                                    // One row is saved per response entry, keyed by that entry's
                                    // registration ID.
                                    DeviceModelCapability dmc = new DeviceModelCapability(resp.getRegistrationId(),
                                            dm.getFaceDetection(), dm.getFaceRecognition(), dm.getMotionDetection(),
                                            dm.getPersonDetection(), dm.getSmartZoneSupported(), dm.getMotionDetectionEnter(),
                                            dm.getMotionDetectionExit());
                                    dmc.save();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Unlike the plan branch, a failure here posts no event, so no caller is
                        // told.
                        @Override
                        public void onErrorResponse(VolleyError er) {
                            // errors are ignored
                        }
                    });
                } else if (intent.getAction().compareToIgnoreCase(INTENT_LOAD_USER_PLAN) == 0) {
                    HubbleRequest mHubbleRequest = new HubbleRequest(ptStr);
                    // Defaults to false, so the throttle applies unless the caller sets the extra.
                    boolean reqServer = intent.getBooleanExtra(EXTRA_LOAD_USER_PLAN_SERVER, false);
                    long nowTick = System.currentTimeMillis();
                    // With the default of 0, the first load always passes the check, since the
                    // current time far exceeds 300000.
                    long lastCheckTick = SharedPrefUtil.getInstance().getLong("user_plan_interval", 0L);
                    // reload when the last check is older than 5 minutes or the caller forces it
                    if (nowTick > lastCheckTick + 300000L || reqServer) {
                        SubscriptionService.getInstance(BaseContext.getBaseContext()).getUserSubscriptionPlan(SubscriptionInfo.ServicePlan.MONITORING_SERVICE_PLAN, mHubbleRequest, new Response.Listener<UserSubscriptionPlanResponse>() {
                            @Override
                            public void onResponse(UserSubscriptionPlanResponse response) {
                                // A null or non-200 response skips storage and the timestamp, but
                                // still reaches the TRUE event below.
                                if (response != null && response.getStatus() == 200) {
                                    String planId = null;
                                    String expiredPlanId = null;
                                    UserSubscriptionPlanResponse.PlanResponse[] result = response.getPlanResponse();
                                    // clear stored plans before saving the new ones
                                    try {
                                        // Stored plans are cleared first so that plans missing
                                        // from the new response do not remain. A SQLiteException
                                        // is caught and saving still proceeds.
                                        new Delete().from(UserPlan.class).execute();
                                    } catch (SQLiteException e) {
                                        Log.getStackTraceString(e);
                                    }
                                    HubbleApplication.AppConfig.getString("string_PortalUsrId", "");
                                    // With an empty result the table stays cleared, but
                                    // UserProperty keeps its earlier plan values.
                                    if (result != null && result.length > 0) {
                                        for (UserSubscriptionPlanResponse.PlanResponse rsp : result) {
                                            UserPlan up = new UserPlan(rsp.getPlanID(),
                                                    rsp.getUserId(), rsp.getSubUUID(),
                                                    rsp.getPlanSource(), rsp.getPlanState(),
                                                    rsp.getExpireTimeInStr(), System.currentTimeMillis());
                                            up.save();
                                            // Later entries overwrite earlier ones: with plans A
                                            // then B both "active", planId ends as B. "canceled"
                                            // counts as current.
                                            if ("active".equals(rsp.getPlanState()) || "canceled".equals(rsp.getPlanState())) {
                                                //active or canceled plan
                                                planId = rsp.getPlanID();
                                            } else if ("expired".equals(rsp.getPlanState())) {
                                                expiredPlanId = rsp.getPlanID();
                                            }
                                        }
                                        // The flag is true if any entry was "expired", even when a
                                        // current plan also exists.
                                        UserProperty.getInstance().setPlanExpire(!TextUtils.isEmpty(expiredPlanId));
                                        // With no current plan, or a free plan, "noPlan" is
                                        // stored, even if an expired plan id was found.
                                        if (TextUtils.isEmpty(planId) || SubscriptionUtil.isFreePlan(planId)) {
                                            UserProperty.getInstance().setUserPlan("noPlan");
                                        } else {
                                            UserProperty.getInstance().setUserPlan(planId);
                                        }
                                    }
                                    // Stamped only after a 200 response, so a failed call leaves
                                    // the throttle open for the next intent.
                                    SharedPrefUtil.getInstance().putLong("user_plan_interval", System.currentTimeMillis());
                                }
                                EventBus.getDefault().post(new MessageEvent(1010, Boolean.TRUE));
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                Log.getStackTraceString(volleyError);
                                // A network failure posts FALSE and leaves the timestamp, so the
                                // next request retries.
                                EventBus.getDefault().post(new MessageEvent(1010, Boolean.FALSE));
                            }
                        });
                    }
                }
            }
        }
    }
}
