/*
 * Clears local account state in the background for three intent actions, each handled on the
 * IntentService worker thread. Dismissing a notification of type 14 deletes all stored
 * notifications through Api. A password change wipes the database, device list, session files and
 * posted notifications via clearDataOnChangePasswordAndLogout, then resets some preferences. A
 * logout first uses the stored portal token to unregister push and to send a stand-by command to
 * available devices that support it. Only after that does it clear the data and the stored
 * credentials in SecureConfig, because clearing first would lose the token.
 */
package com.jalbebex.sync;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import base.hubble.Api;

import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.devcomm.impl.alveza.DeviceDirectApi;
import com.jalbebex.framework.service.p2p.P2pUtils;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.SetupDataCache;
import com.jalbebex.util.P2pSettingUtils;

import java.util.List;

/**
 * This is delegate class which perform backgrounds operations
 * This Class Performed Operations
 * 1. Delete Tables
 * 2. Delete Preference Files
 * 3. Used in Logout Purpose for Other side
 */

public class ClearCacheIntentService extends IntentService {


    private static final String TAG = ClearCacheIntentService.class.getSimpleName();

    public static final String INTENT_DISMISS_NOTIFICATION_ACTION = "com.jalbebex.action.onNotificationDismiss";

    public static final String INTENT_CLEAR_CACHE_CHANGE_PASSWORD_ACTION = "com.jalbebex.action.onChangePassword";

    public static final String INTENT_LOG_OUT_ACTION = "com.jalbebex.action.userLogout";
    public static final String SOURCE_LOGOUT = "source.logout";
    public static final int SOURCE_LOGOUT_NOTIFICATION = 256;

    public static final String DISMISS_NOTIFICATION_CONSTANT = "com.jalbebex.onNotificationDismiss";

    public ClearCacheIntentService() {
        super(ClearCacheIntentService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        SecureConfig secureConfig = HubbleApplication.AppConfig;
        if (INTENT_DISMISS_NOTIFICATION_ACTION.equals(action)) {
            // A missing extra reads as 0, which does not match, so nothing is deleted.
            final int pushNotificationType = intent.getIntExtra(
                    DISMISS_NOTIFICATION_CONSTANT, 0);
            if (pushNotificationType == 14) {
                if (Api.getInstance() != null) {
                    Api.getInstance().deleteAllNotifications();
                }
            }
        } else if (INTENT_CLEAR_CACHE_CHANGE_PASSWORD_ACTION.equals(action)) {
            clearDataOnChangePasswordAndLogout(getBaseContext());
            // These preferences are reset only on password change; logout leaves them and instead
            // clears the token and the per-user keys.
            secureConfig.putBoolean("bool_dont_ask_me_again", false);
            secureConfig.putBoolean("bool_should_turn_on_wifi", false);
            secureConfig.remove("int_time_format_unit");
            secureConfig.getString("firebase_authorized_entity_token", null);
            try {
                secureConfig.remove("firebase_authorized_entity_token");
            } catch (Exception exception) {
                Log.getStackTraceString(exception);
            }
        } else if (INTENT_LOG_OUT_ACTION.equals(action)) {
            String token = secureConfig.getString("string_PortalToken", null);
            final int pushAppId = secureConfig.getInt("long_push_notification_app_id", -1);
            // Logouts flagged with SOURCE_LOGOUT_NOTIFICATION skip every server call below but
            // still clear local data; a missing extra reads as 0 and does not skip them.
            final int reason = intent.getIntExtra(SOURCE_LOGOUT, 0);
            List<Device> devices = DeviceSingleton.getInstance().getDevices();
            if (token != null && reason != SOURCE_LOGOUT_NOTIFICATION) {
                try {
                    new StringBuilder().append("unregister notification, app id: ").append(pushAppId);
                    // -1 is the default when no push app id was stored, so there is nothing to
                    // unregister.
                    if (pushAppId != -1) {
                        PublicDefine.unRegisterGCM(ClearCacheIntentService.this, token, pushAppId);
                    }
                    // This loop shares a try with unregistration: an exception on one device stops
                    // the remaining commands, but the local clearing below still runs.
                    for(int index=0; index < devices.size(); index++) {
                        Device device = devices.get(index);
                        if(device != null && device.getProfile().isStandBySupported() && device.getProfile().isAvailable()) {
                            new DeviceDirectApi(device.getProfile(), token)
                                    .sendCommand("action=command&command=stand_by_mode", false);
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder().append("Exception :").append(Log.getStackTraceString(e));
                }
            }
            // Runs after the server calls because clearSettingsOnChangePasswordAndLogout sets the
            // token those calls need to null.
            clearDataOnChangePasswordAndLogout(getBaseContext());
            clearSettingsOnChangePasswordAndLogout();
        }
    }

    /**
     * Wipes local device data; a null context does nothing. The steps are independent: the
     * database only if Api exists, the P2P service only when the feature is present, then the
     * device list, session data under the app's external files directory, and all of this app's
     * notifications.
     */
    public static void clearDataOnChangePasswordAndLogout(Context context) {
        if (context == null) {
            return;
        }

        if (Api.getInstance() != null) {
            Api.getInstance().deleteDatabase();
        }

        if(P2pSettingUtils.hasP2pFeature()) {
            P2pUtils.stopP2pService(context);
        }

        DeviceSingleton.getInstance().clearDevices();
        new SetupDataCache().clear_session_data(context.getExternalFilesDir(null));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }


    /**
     * Removes the push app id, sets the token to null, and removes the keys built from the stored
     * email and from the stored user id; each of those two keys is skipped when its source value
     * is absent.
     */
    public static void clearSettingsOnChangePasswordAndLogout(){
        SecureConfig secureConfig = HubbleApplication.AppConfig;
        secureConfig.remove("long_push_notification_app_id");
        secureConfig.putString("string_PortalToken", null);
        String emailID = secureConfig.getString("string_PortalUsr", null);
        if (emailID != null) {
            secureConfig.remove("string_UserNorverexId_" + emailID);

        }
        String userId = secureConfig.getString("string_PortalUsrId", null);
        if (userId != null) {
            secureConfig.remove("string_UserNorverexId_" + userId);
        }
    }
}
