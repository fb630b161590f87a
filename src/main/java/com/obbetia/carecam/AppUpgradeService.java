/*
 * Checks, at most once per stored interval, whether a newer app version is published, and
 * broadcasts an upgrade notice when it is. onHandleIntent throttles; then getAppUpgradeUrl asks
 * DeviceManager for the download URL of a fixed JSON path. Its success callback fetches that JSON
 * through getAppUpgradeDetails, and parseAppUpgradeJson chooses between handleOldAppVersion and a
 * general notice. Every path that broadcasts also stores the current time and the next interval
 * through CommonUtils, and onHandleIntent reads those values on the next run. The error listeners
 * are empty, so a failed request leaves the check time unchanged and the next intent tries again.
 */
package com.obbetia.carecam;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ralmeria.model.AppVersionData;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.AppUpgradeDownloadRequest;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppForceUpgradeDetails;
import com.jalbebex.registration.Util;
import com.util.CommonUtils;

import java.net.HttpURLConnection;
import java.util.Locale;

public class AppUpgradeService extends IntentService {

    private static final String TAG = AppUpgradeService.class.getSimpleName();
    private DeviceManager mDeviceManager;
    /**
     * Path sent in the request; the URL in the reply is used to fetch the JSON with the version
     * data.
     */
    private static final String APP_UPGRADE_FILE_PATH = "Uno/Android/ForceAppUpgrade.json";

    //Force upgrade after every 8 hours
    private static final int FORCE_UPGRADE_FREQUENCY = 3;
    /**
     * A previous-version entry whose forceupdate value equals this string takes the forced branch
     * of handleOldAppVersion.
     */
    private static final String FORCE_UPGRADE_CONSTANT = "YES";

    public AppUpgradeService(String name) {
        super(name);
    }

    public AppUpgradeService() {
        super("AppUpgradeService");
    }

    /**
     * Returns early while less time has passed since the stored check time than the stored
     * frequency, which defaults to 24 h = 86,400,000 ms; for example, a check 10 h ago against the
     * default skips this run.
     */
    @Override
    public void onHandleIntent(@Nullable Intent intent) {

        long upgrade_checktime = CommonUtils.getFeatureCheckTime
                (this, "app_upgrade_check_time");
        if(System.currentTimeMillis() - upgrade_checktime < CommonUtils.getLongValue
                (this, "app_upgrade_check_frequency", 24 * 60 * 60 * 1000L)){
            return;
        }

        mDeviceManager = DeviceManager.getInstance(this);
        getAppUpgradeUrl();
    }

    private void getAppUpgradeUrl(){
        String portalToken = HubbleApplication.AppConfig.getString
                ("string_PortalToken", "");

        AppUpgradeDownloadRequest request = new AppUpgradeDownloadRequest(portalToken);
        request.setPath(APP_UPGRADE_FILE_PATH);

        mDeviceManager.getAppUpgradeDownloadUrl(request, new Response.Listener<AppForceUpgradeDetails>() {
            @Override
            public void onResponse(AppForceUpgradeDetails appForceUpgradeDetails) {

                // A null reply, a non-200 status or an empty URL ends the flow without updating
                // the check time.
                if(appForceUpgradeDetails != null &&
                        appForceUpgradeDetails.getStatus() == HttpURLConnection.HTTP_OK){
                    String url = appForceUpgradeDetails.getForceUpgradeResponse().getUrl();

                    if(!TextUtils.isEmpty(url)) fetchAppUpgradeDetails(AppUpgradeService.this,url);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void getAppUpgradeDetails(String url){
        mDeviceManager.getAppUpgradeDetails(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                // The bytes are decoded with the platform default charset before parsing.
                String detailsStr = new String(bytes);

                forwardParseAppUpgradeJson(AppUpgradeService.this,detailsStr);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Handles the entry that matches the running version. Both branches broadcast
     * broadcast_app_upgrade with the expire-info lines, record now as the check time and store a
     * new interval from the entry's frequency. The forced branch also saves the joined text, sets
     * upgrade_required true and disallows skipping, while the other branch allows skipping and
     * sets upgrade_required false.
     */
    private void handleOldAppVersion(AppVersionData.PreviousAppVersions previousAppVersions){

        if (FORCE_UPGRADE_CONSTANT.equals(previousAppVersions.getForceupdate())) {
            //Show expire date before showing upgrade dialog
            String time = previousAppVersions.getExpire();
            // Dots become dashes, so an expire value a.b.c reads a-b-c when appended to the first
            // expire-info line.
            time = time.replaceAll("\\.", "-"); //replace . with -

            String[] upgradeNotificationArr = previousAppVersions.getExpireInfo();
            upgradeNotificationArr[0] = upgradeNotificationArr[0] + " " + time;
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < upgradeNotificationArr.length; i++) {
                strBuilder.append(upgradeNotificationArr[i]);
                strBuilder.append("\n");
            }

            HubbleApplication.AppConfig.putString("upgrade_expire_info", strBuilder.toString());
            HubbleApplication.AppConfig.putBoolean("upgrade_required", true);

            //Send broadcast
            Intent msgIntent = new Intent();
            msgIntent.setAction("broadcast_app_upgrade");

            Bundle bundle = new Bundle();
            bundle.putBoolean("upgrade_skip_option", false);
            bundle.putStringArray("upgrade_expire_info", previousAppVersions.getExpireInfo());
            msgIntent.putExtras(bundle);
            sendBroadcast(msgIntent);

            //Set upgrade check time
            CommonUtils.setFeatureCheckTime(this, "app_upgrade_check_time",
                    System.currentTimeMillis());

            //Force upgrade frequency check
            int frequency = FORCE_UPGRADE_FREQUENCY;
            try {
                // A non-numeric or null frequency throws NumberFormatException and leaves the
                // default of 3.
                frequency = Integer.valueOf(previousAppVersions.getFrequency());
            } catch (NumberFormatException e) {
                e.getMessage();
            }

            //Set upgrade frequency
            CommonUtils.setLongValue(this, "app_upgrade_check_frequency", (24 / frequency) * 60 * 60 * 1000);
        } else {
            String[] upgradeNotificationArr = previousAppVersions.getExpireInfo();
            //Send broadcast
            Intent msgIntent = new Intent();
            msgIntent.setAction("broadcast_app_upgrade");

            Bundle bundle = new Bundle();
            bundle.putBoolean("upgrade_skip_option", true);
            bundle.putStringArray("upgrade_expire_info", upgradeNotificationArr);
            msgIntent.putExtras(bundle);
            sendBroadcast(msgIntent);

            //Set upgrade check time
            CommonUtils.setFeatureCheckTime(this, "app_upgrade_check_time",
                    System.currentTimeMillis());

            //Update upgrade frequency
            int frequency = 1;
            try {
                // Here the default is 1, so a missing or non-numeric frequency gives a 24 h
                // interval.
                frequency = Integer.valueOf(previousAppVersions.getFrequency());
            } catch (NumberFormatException e) {
                e.getMessage();
            }

            //Set upgrade frequency
            CommonUtils.setLongValue(this, "app_upgrade_check_frequency", (24 / frequency) * 60 * 60 * 1000);

            //Mark app update not required
            HubbleApplication.AppConfig.putBoolean("upgrade_required", false);
        }
    }

    /**
     * Parses the version JSON and decides what to broadcast. It sends nothing when the running
     * version is not older than the current one, uses the matching previous-version handling when
     * the running version is listed, and otherwise sends a skippable general notice.
     */
    private void parseAppUpgradeJson(String upgradeDetails){
        Gson gson = new Gson();
        AppVersionData data = null;

        try {
            data = gson.fromJson(upgradeDetails, AppVersionData.class);
            // Gson returns null for empty input; calling toString turns that into an exception, so
            // the catch also ends the method in that case.
            data.toString();
        } catch (Exception e) {
            return;
        }

        String version = data.getCurrentAppversion().getVersion();
        // Returns when VERSION_NAME equals the current version or the helper reports it greater,
        // so only older builds go on.
        if (BuildConfig.VERSION_NAME.compareTo(version) == 0 || Util.isThisVersionGreaterThan(BuildConfig.VERSION_NAME, version)) {
            return;
        }

        StringBuilder strBuilder = new StringBuilder();
        //Parse previous versions
        AppVersionData.PreviousAppVersions[] previousAppVersions = data.getPreviousAppVersions();
        boolean foundMyVersion = false;
        if (previousAppVersions != null) {
            for (AppVersionData.PreviousAppVersions versions : previousAppVersions) {
                // The first entry whose version exactly equals VERSION_NAME is handled, and the
                // loop stops.
                if (versions.getVersion().equals(BuildConfig.VERSION_NAME)) {
                    handleOldAppVersion(versions);
                    foundMyVersion = true;
                    break;
                }
            }
        }

        if (!foundMyVersion) {
            String[] newUpdates = data.getCurrentAppversion().getUpdate();
            String updateStr = getString(R.string.default_force_upgrade_details);
            // For a German locale, a fixed German phrase replaces the first update entry; the
            // later entries are appended in either case, each after a comma.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                updateStr += " Fehlerbehebung und kleinen Verbesserungen.";
            } else {
                updateStr += " " + newUpdates[0];
            }
            for (int i = 1; i < newUpdates.length; i++) {

                updateStr = updateStr + "," + newUpdates[i];
            }
            strBuilder.append(getString(R.string.default_force_upgrade_msg));
            strBuilder.append("\n\n");
            strBuilder.append(updateStr);

            //Send broadcast
            Intent msgIntent = new Intent();
            msgIntent.setAction("broadcast_app_upgrade");

            Bundle bundle = new Bundle();
            bundle.putBoolean("upgrade_skip_option", true);
            bundle.putStringArray("upgrade_expire_info", new String[]{strBuilder.toString()});
            msgIntent.putExtras(bundle);
            // This notice allows skipping, and the next check is scheduled after 8 h = 28,800,000
            // ms, without touching upgrade_required.
            sendBroadcast(msgIntent);

            //Set upgrade check time
            CommonUtils.setFeatureCheckTime(this, "app_upgrade_check_time",
                    System.currentTimeMillis());

            //Update upgrade frequency
            CommonUtils.setLongValue(this, "app_upgrade_check_frequency", 8 * 60 * 60 * 1000);
        }
    }

    /**
     * Static bridge that the success listener in getAppUpgradeDetails uses to reach the private
     * parse method of the given instance.
     */
    public static void forwardParseAppUpgradeJson(AppUpgradeService appUpgradeService, String upgradeDetails){

        appUpgradeService.parseAppUpgradeJson(upgradeDetails);

    }


    /**
     * Called from the success listener in getAppUpgradeUrl to start the second request on the
     * given instance.
     */
    public static void fetchAppUpgradeDetails(AppUpgradeService appUpgradeService, String url){
        appUpgradeService.getAppUpgradeDetails(url);
    }
}
