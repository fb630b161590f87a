/*
 * Starts the FCM register and unregister intent services from a single process-wide instance.
 * registerGCM packs its arguments into one AppInfo extra, and unregisterGCM passes the app id and
 * access token as separate extras. The key constants are shared with the code that reads these
 * extras.
 */
package com.jalbebex.notifications;

import android.content.Context;
import android.content.Intent;

import com.jalbebex.framework.service.notification.AppInfo;

public class HubbleGCMManager {

    /**
     * Extra keys. The register service and NotificationReceiver read extras back under these exact
     * strings.
     */
    public final static String ACCESS_TOKEN = "gcm_mananger_access_token";
    public final static String APP_INFO = "gcm_mananger_app_info";
    public final static String APP_ID = "gcm_mananger_app_id";
    private static HubbleGCMManager mHubbleGCMManager;
    private Context mContext;

    private HubbleGCMManager(Context context) {
        mContext = context;
    }

    /**
     * The first caller's Context is kept, and later calls return that same instance and ignore
     * their argument.
     */
    public static HubbleGCMManager getInstance(Context context) {
        if (mHubbleGCMManager == null) {
            mHubbleGCMManager = new HubbleGCMManager(context);
        }
        return mHubbleGCMManager;
    }


    public void registerGCM(String accessToken, String appName, String deviceUniqueId, String appVersion, String appUniuqueId, String projectId) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAccessToken(accessToken);
        appInfo.setAppName(appName);
        appInfo.setDeviceUniqueId(deviceUniqueId);
        appInfo.setAppVersion(appVersion);
        appInfo.setAppUniqueId(appUniuqueId);
        appInfo.setProjectID(projectId);
        Intent intent = new Intent(mContext, RegisterFCMIntentService.class);
        // RegisterFCMIntentService reads this back with getParcelableExtra, so AppInfo travels as
        // one Parcelable.
        intent.putExtra(APP_INFO, appInfo);
        mContext.startService(intent);
    }

    public void unregisterGCM(String accessToken, int appId) {
        Intent intent = new Intent(mContext, UnRegisterFCMIntentService.class);
        intent.putExtra(APP_ID, appId);
        intent.putExtra(ACCESS_TOKEN, accessToken);
        mContext.startService(intent);
    }

}
