/*
 * Keeps one shared wrapper around the Firebase Remote Config client, plus the parameter keys
 * callers use to read values from it. getInstance creates the wrapper lazily.
 * setupFirebaseRemoteConfig must run before getFirebaseRemoteConfig returns anything but null.
 * Setup loads defaults from an XML resource. A background thread then sets a 24-hour minimum fetch
 * interval, activates cached values and starts a fetch, which it activates only if the fetch
 * succeeds.
 */
package com.jalbebex.util;

import androidx.annotation.NonNull;

import com.obbetia.carecam.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigUtil {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FirebaseRemoteConfigUtil mFirebaseRemoteConfigUtil;
    /**
     * Stays null until setupFirebaseRemoteConfig runs, so getFirebaseRemoteConfig returns null if
     * it is called before setup.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * 86400 seconds is 24 hours. It is used both as the minimum fetch interval and as the
     * expiration given to fetch, so a fetch within a day of the last successful one is answered
     * from the cache.
     */
    private static final long CACHE_EXPIRY_TIME = 86400L;
    private static final long DEBUG_CACHE_EXPIRY_TIME = 60L;

    /**
     * Each constant is a parameter key that callers pass to Remote Config getters. A key with no
     * fetched value falls back to the value set from the defaults resource.
     */
    public static final String DEVICE_MODEL_CAPABILITY_INTERVAL = "device_model_capability_interval_period";

    /*Baby App constants*/
    public static final String TRACKER_KNOW_MORE_URL = "tracker_know_more_url";
    /*Smart Zone and tracker feedback*/
    public static final String SMART_ZONE_STATUS = "smart_zone_status";
    public static final String SMART_ZONE_FEEDBACK_TIME = "sz_feedback_time";
    public static final String FIRST_TRACKER_FEEDBACK_SHOW_COUNT = "first_tracker_feedback_shown_count";
    public static final String REPEAT_PUMPING_FEEDBACK_SHOWN_DAYS = "repeat_pumping_feedback_shown_days";
    public static final String REPEAT_PUMPING_FEEDBACK_SHOWN_COUNT = "repeat_pumping_feedback_shown_count";
    public static final String REPEAT_DIAPER_FEEDBACK_SHOWN_DAYS = "repeat_diaper_feedback_shown_days";
    public static final String REPEAT_DIAPER_FEEDBACK_SHOWN_COUNT = "repeat_diaper_feedback_shown_count";
    public static final String REPEAT_GROWTH_FEEDBACK_SHOWN_DAYS = "repeat_growth_feedback_shown_days";
    public static final String REPEAT_GROWTH_FEEDBACK_SHOWN_COUNT = "repeat_growth_feedback_shown_count";
    public static final String REPEAT_FEEDING_FEEDBACK_SHOWN_DAYS = "repeat_feeding_feedback_shown_days";
    public static final String REPEAT_FEEDING_FEEDBACK_SHOWN_COUNT = "repeat_feeding_feedback_shown_count";

    /*Baby content constants*/
    public static final String BABY_GROWTH_CONTENT_RSS = "baby_growth_content_rss";
    public static final String BABY_DEVELOPMENT_CONTENT_RSS = "baby_development_content_rss";
    public static final String BABY_DEVELOPMENT_CONTENT_YOUTUBE = "baby_development_content_youtube";
    public static final String BABY_FEEDING_CONTENT_RSS = "baby_feeding_content_rss";
    public static final String BABY_NAPPY_CONTENT_RSS = "baby_nappy_content_rss";
    public static final String BABY_PUMPING_CONTENT_RSS = "baby_pumping_content_rss";

    /*Growth*/
    public static final String GROWTH_INITIAL_REMINDER = "growth_initial_reminder";
    public static final String GROWTH_REPEAT_REMINDER = "growth_repeat_reminder";
    public static final String GROWTH_PREVIOUS_DATE_CHECK = "growth_previous_date_check";

    /*Subscription*/
    public static final String PLAN_PROMO_PROTIP_NUM_COUNT = "plan_promo_protip_num_count";
    public static final String PLAN_PROMO_PROTIP_INTERVAL = "plan_promo_protip_interval";
    public static final String PLAN_ENTITLEMENT_CHECK_INTERVAL = "subscription_plan_entitlement_interval";
    public static final String SUBSC_DISCOUNT = "subscription_discount_offer_percentage";
    public static final String TRACKER_PAID_PROMO_IMAGE_URL = "tracker_paid_promo_image_url";
    public static final String NEO_CONNECTION_TIMEOUT = "neo_connection_timeout";
    public static final String NO_PLAN_CAMERA_MODEL_LIST = "no_plan_camera_model_list";
    public static final String SUPPORTED_BABY_MODEL_LIST = "supported_baby_model_list";

    /*Subscription trial*/
    public static final String FREE_TRIAL_OFFER_AUTO_SHOW_NUMBER = "viewfinder_free_trial_availability_show_dialog_num_times";
    public static final String FREE_TRIAL_OFFER_INTERVAL = "free_trial_availability_interval_period";
    public static final String FREE_TRIAL_CYCLE_OVER_INTERVAL_PERIOD = "free_trial_cycle_over_interval_period";
    public static final String FREE_TRIAL_PROGRESS_DAYS_LEFT_COUNT = "free_trial_days_left_count";
    public static final String FREE_TRIAL_OVER_INTERVAL_VALIDITY = "free_trial_over_interval_validity";
    public static final String FREE_TRIAL_OVER_AUTO_SHOW_NUMBER = "viewfinder_free_trial_over_show_dialog_num_time";
    public static final String FREE_TRIAL_OVER_INTERVAL = "free_trial_over_interval_period";

    /**
     * Creating the instance does not set up the client; setupFirebaseRemoteConfig has to be called
     * separately.
     */
    public static FirebaseRemoteConfigUtil getInstance() {
        if (mFirebaseRemoteConfigUtil == null) {
            mFirebaseRemoteConfigUtil = new FirebaseRemoteConfigUtil();
        }
        return mFirebaseRemoteConfigUtil;
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    /**
     * Each call replaces the client reference and starts another background thread that activates
     * and fetches again.
     */
    public void setupFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults load asynchronously, and they are what the getters return until fetched values
        // are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default);
        // Apply settings, activate cached values, then fetch and activate fresh ones in the background
        (new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(CACHE_EXPIRY_TIME)
                        .build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                // Activating here makes values fetched in an earlier session live now, without
                // waiting for the network fetch below.
                mFirebaseRemoteConfig.activate();
                // With a 86400-second expiration, a successful fetch made 10 hours earlier is
                // reused from the cache, while one made 30 hours earlier triggers a new network
                // request.
                mFirebaseRemoteConfig.fetch(CACHE_EXPIRY_TIME).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // If the fetch fails, the values already active stay in use, whether from
                        // an earlier fetch or from the defaults.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        }
                    }
                });
            }
        })).start();
    }
}
