package com.jalbebex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbebex.analytics.HubbleAnalyticsManager;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.AppLog;
import com.jalbebex.framework.gdpr.di.GDPRDaggerComponent;
import com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile.BabyProfileServerRepository;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementServerRepository;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.p2p.P2pManager;
import com.jalbebex.notifications.NotificationReceiver;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obbetia.carecam.BuildConfig;
import com.obbetia.carecam.R;
import com.selrotia.androidsdk.HttpHelper;

import java.io.File;
import java.util.Locale;

import base.hubble.Api;
import base.hubble.meapi.JsonRequest;
import base.hubble.meapi.PublicDefines;

/**
 * The app's Application: holds the process-wide settings (AppConfig) and context (AppContext),
 * and does the set-up that the rest of the code expects to have run: the base context, and the
 * REST clients pointed at the configured server URL.
 */
public class HubbleApplication extends Application {
    public static SecureConfig AppConfig;
    public static HubbleApplication AppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because applyServerUrl and the rest of the app read these statics.
        AppContext = this;
        BaseContext.setBaseContext(this);
        // AppConfig must exist before applyServerUrl reads the saved server URL.
        AppConfig = SecureConfig.getInstance(this);
        // the app log's file name and header (Send logs in the app settings shares it)
        AppLog.initialize(this);
        // Runs after the config is loaded and before anything below can send requests.
        applyServerUrl();
        // push registration results (RegisterFCMIntentService) are kept by NotificationReceiver
        IntentFilter pushFilter = new IntentFilter("registrationComplete");
        pushFilter.addAction("registrationFailed");
        LocalBroadcastManager.getInstance(this).registerReceiver(new NotificationReceiver(), pushFilter);
        // the image loader the event and sleep-insight screens show snapshots with
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // the P2P sessions' manager (P2pClient and P2pService read it)
        P2pManager.init(this);
        // the channel ViewFinderService posts the live view's notification to
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26. Creating one again with the same id leaves the existing
            // channel in place.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "device_hubble_id", getString(R.string.live_view_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Points every REST client at the server URL saved under "string_ServerUrl" (the setting the
     * launch screen's server dialog writes), or at the compiled default when none is saved, and
     * builds the GDPR component anew on it; the baby tracker's server repositories, which keep the
     * URL they were built with, are dropped (the next BabyProfileViewModel takes new ones); remote
     * config (whose values that server serves) loads its defaults, then fetches.
     */
    public static void applyServerUrl() {
        // A saved URL wins. Otherwise the current PublicDefines.SERVER_URL is used, which after an
        // earlier call is the last applied URL, not the compiled one.
        String url = AppConfig.getString("string_ServerUrl", PublicDefines.SERVER_URL);
        PublicDefines.SERVER_URL = url;
        Config.setApiServerUrl(url);
        // AppContext must already be set, which is why onCreate assigns it before calling this.
        String userAgent = AppContext.getUserAgentHeader();
        JsonRequest.init(userAgent);
        Api.init(AppContext, url, userAgent, "hubble", BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME);
        GDPRDaggerComponent.getInstance().initialize();
        BabyProfileServerRepository.clearRepoInstance();
        MeasurementServerRepository.clearRepoInstance();
        FirebaseRemoteConfigUtil.getInstance().setupFirebaseRemoteConfig();
        // Selrotia's events go to the saved server (its /v2/events), else to Selrotia's own host
        HttpHelper.setServerUrl(AppConfig.getString("string_ServerUrl", null));
    }

    public static HubbleAnalyticsManager getAnalyticsManager() {
        return HubbleAnalyticsManager.getInstance(AppContext);
    }

    /** The app's own folder in its external files, created on first use. */
    public static File getAppFolder() {
        File root = AppContext.getExternalFilesDir(null);
        // Falls back to internal files when external storage is not available.
        File folder = new File(root != null ? root : AppContext.getFilesDir(), "Hubble");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Where the watermark logo (the asset hubble-logo.png) is copied to. */
    public static String getHubbleLogoPath() {
        return new File(getAppFolder(), "hubble-logo.png").getAbsolutePath();
    }

    public String getCurrentLanguageCode() {
        // Only the language of the first, preferred locale is returned.
        return getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public String getUserAgentHeader() {
        // Gives a value like "Hubble/<version> (Android <release>; <model>; <language>)".
        return "Hubble/" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; " + Locale.getDefault().getLanguage() + ")";
    }
}
