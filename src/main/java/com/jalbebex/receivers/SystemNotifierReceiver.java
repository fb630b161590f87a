/*
 * Responds to two system broadcasts and does nothing for any other action. After a boot, it
 * re-registers geofencing when a location and a non-zero geofence status are stored. On
 * pre-Lollipop devices it also reschedules growth reminder alarms for stored tracker profiles.
 * After this app's package is replaced, it resets cached check times and upgrade flags, copies
 * preferences into the secure store if that hasn't been done, and moves an app-rating flag into
 * another preference store.
 */
package com.jalbebex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.norlera.notification.GrowthReceiver;
import com.jalbebex.norlera.util.BabyAge;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.notification.SchedulerFactory;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.sync.BackgroundJobIntentService;
import com.jalbebex.util.SharedPrefUtil;
import com.util.CommonUtils;
import com.util.SecureSharedPrefData;

public class SystemNotifierReceiver extends BroadcastReceiver {
    private static final String TAG = "AppUpgradeReceiver";
    public static final String APP_PACKAGE_NAME = "com.blinkhd";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and null actions are rejected before equals is called; they, and any other
        // action, fall through both branches.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            //if is geofence enabled then register.

            SecureConfig config = HubbleApplication.AppConfig;
            String lastLat = null, lastLon = null;
            // AppConfig is a static field that may be null, which skips the geofence step. Both
            // coordinates must exist, and a missing status reads as 0, which counts as disabled.
            if (config != null) {
                lastLat = config.getString("latitude", null);
                lastLon = config.getString("longitude", null);
                if (lastLat != null && lastLon != null) {
                    int status = config.getInt("geo_fence_status", 0);
                    if (status != 0) {
                        final Intent intent1 = new Intent(context, BackgroundJobIntentService.class);
                        intent1.setAction("com.BackgrounJobIntentService.RegisterGeoFence");
                        // Registration is queued as background work rather than done inside
                        // onReceive.
                        BackgroundJobIntentService.enqueueWork(context, intent1);
                    }
                }
            }

            // Native baby tracker scheduling after phone reboot not applicable for lollipop or later
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                    !SDKSharedPreferenceHelper.getInstance().getBoolean("app_log_out",false)) {
            // The value is a comma-separated id list, e.g. "3,7" yields two profiles read from
            // "profile_name3"/"profile_baby_dob3" and "profile_name7"/"profile_baby_dob7". An
            // empty or missing value skips scheduling.
            String profileIds = SDKSharedPreferenceHelper.getInstance().getString("tracker_profile_id", "");

            if (!TextUtils.isEmpty(profileIds)) {
                String[] profileId = profileIds.split(",");
                if (profileId != null) {
                    for (int i = 0; i < profileId.length; i++) {
                        String profileName = SDKSharedPreferenceHelper.getInstance().getString("profile_name" + profileId[i], "");
                        String profileDob = SDKSharedPreferenceHelper.getInstance().getString("profile_baby_dob" + profileId[i], "");
                        BabyAge mBabyAge = NorleRaUtil.getBabyAgeNow(profileDob);
                        // Only profiles whose age from the stored date of birth is under two years
                        // get an alarm, with a trigger time also derived from that date.
                        if(mBabyAge.getYears() < 2) {
                            long triggerTime = TrackerUtil.getGrowthReminderTime(profileDob);
                            SchedulerFactory.getScheduler(TrackerUtil.SchedulerType.ALARM).scheduleGrowthNotification(GrowthReceiver.class, profileId[i], profileName, profileDob, 5030, triggerTime , 1);
                        }

                    }
                }
            }
          }
        }
        else if(intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // These resets come before the try block, so they happen even if the package lookup
            // below fails.
            CommonUtils.setFeatureCheckTime(BaseContext.getBaseContext(), "subscription_check_time", 0L);
            SharedPrefUtil.getInstance().putLong("device_model_capability_check_interval", 0L);
            SDKSharedPreferenceHelper.getInstance().putBoolean("app_upgrade_reminder", true);
            try {
                CommonUtils.setFeatureCheckTime(BaseContext.getBaseContext(), "subscription_check_time", 0L);
                // If this package is not installed, NameNotFoundException is swallowed and the
                // config removals and preference copy below are skipped.
                int versionCode = context.getPackageManager().getPackageInfo(APP_PACKAGE_NAME, 0).versionCode;
                HubbleApplication.AppConfig.remove("upgrade_required");
                HubbleApplication.AppConfig.remove("upgrade_expire_info");
                // The copy runs when the marker is missing or its stored value doesn't parse as
                // true; for example, a missing marker gives the default FALSE, so the copy runs.
                if (!SecureSharedPrefData.containsSharedPref(context, null, "HAS_USED_SECURE_ENCRYPTION_PREFS") || !Boolean.parseBoolean(SecureSharedPrefData.fetchDataFromSharedPref(context, null, "HAS_USED_SECURE_ENCRYPTION_PREFS", Boolean.FALSE).toString())) {
                    SecureConfig.getInstance(context).copySharePreferences();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }



            // The flag is read from the settings store, written under a new key, and then removed,
            // so the move happens only on the first upgrade that finds it.
            if(SecureSharedPrefData.containsSharedPref(BaseContext.getBaseContext(), "settings_shared_pref", "app_streaming_window_app_rating_positive_done") ) {
                boolean info = CommonUtils.getSettingInfo(BaseContext.getBaseContext(), "app_streaming_window_app_rating_positive_done", false);
                SharedPrefUtil.getInstance().putBoolean("app_rating_play_store_done",info);
                SecureSharedPrefData.removeFromSharedPref(BaseContext.getBaseContext(), "settings_shared_pref", "app_streaming_window_app_rating_positive_done");
            }
        }
    }
}
