package com.calrizo.blinkhd.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dorvaza.FirmwareUpdateActivity;
import com.garvinix.FeedsActivity;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.awsauthentication.CognitoSyncClientManager;
import com.jalbebex.framework.common.SessionInfoManager;
import com.jalbebex.framework.gdpr.di.GDPRDaggerComponent;
import com.jalbebex.framework.gdpr.model.local.Consent;
import com.jalbebex.framework.gdpr.model.remote.Features;
import com.jalbebex.framework.gdpr.view.GDPRDialogFragment;
import com.jalbebex.framework.gdpr.viewmodel.GDPRViewModel;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.analytics.selrotia.HubbleSelrotiaEvent;
import com.jalbebex.framework.service.analytics.selrotia.SelrotiaEventManager;
import com.jalbebex.devcomm.Device;
import com.jalbebex.norlera.dashboard.NorleRaLaunchActivity;
import com.jalbebex.subscription.ManagePlanActivity;
import com.jalbebex.sync.ClearCacheIntentService;
import com.jalbebex.ui.HintScreenActivity;
import com.jalbebex.ui.LullabyDeviceListFragment;
import com.jalbebex.ui.ViewFinderActivity;
import com.obbefen.registration.LaunchScreenActivity;
import com.obbetia.carecam.AppUpgradeService;
import com.obbetia.carecam.R;
import com.obbetia.carecam.UserDeviceModelPlanService;
import com.selrotia.androidsdk.SelrotiaException;
import com.util.CommonUtils;
import com.zenvivio.libm2m.common.CameraInfo;
import com.zenvivio.libm2m.manager.DeviceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.jalbebex.framework.common.util.ReceiverCompat;

/**
 * The home screen that log-in and sign-up open.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /** Extras LaunchScreenActivity.startMainActivity sets after a confirmed sign-up. */
    private static final String EXTRA_CONSENT_GIVEN = "is_consent_given";
    private static final String EXTRA_OPT_IN = "is_opt_in";
    /**
     * Feature names as sent to the GDPR server and compared with its records.
     */
    private static final String FEATURE_TERMS_OF_SERVICE = "UNO_TermsOfService";
    private static final String FEATURE_MARKETING = "UNO_Marketing";
    /** Setting that the home screen's hints (HintScreenActivity) were shown. */
    private static final String HINT_SCREEN_SHOWN = "dashboard_hint_screen_shown";

    /** P2P connection handle of each camera, by the camera's sid. */
    public static Map<String, DeviceApi> mHostMap = new HashMap<>();
    /** Last P2P state reported for each camera, by the camera's sid. */
    public static Map<String, CameraInfo> cameraInfoMap = new HashMap<>();
    /** Whether each camera (by sid) is reached through the P2P relay. */
    public static Map<String, Boolean> neoMap = new HashMap<>();

    private boolean mIsOfflineMode;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /** AppUpgradeService's news of a newer app: "upgrade_skip_option" tells whether it may wait. */
    private final BroadcastReceiver mAppUpgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUpgradeDialog(intent.getStringArrayExtra("upgrade_expire_info"),
                    intent.getBooleanExtra("upgrade_skip_option", false));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Checked once at creation; a later change in connectivity does not update it.
        mIsOfflineMode = !isNetworkConnected();
        // Only on first creation. After re-creation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new CameraListFragment()).commit();
        }
        // Consent is checked only online, and once per launch rather than on every re-creation.
        if (savedInstanceState == null && !mIsOfflineMode) {
            checkConsent();
        }
        // a restart keeps the session but not Selrotia, which log-in and sign-up start
        try {
            SelrotiaEventManager.start(this, HubbleApplication.AppConfig.getString("string_PortalUsrId", ""));
        } catch (SelrotiaException e) {
            e.printStackTrace();
        }
        // Not exported, so only this app's broadcasts reach the receiver.
        ReceiverCompat.registerReceiver(this, mAppUpgradeReceiver, new IntentFilter("broadcast_app_upgrade"), Context.RECEIVER_NOT_EXPORTED);
        // the service itself checks no more often than the upgrade file asks
        startService(new Intent(this, AppUpgradeService.class));
        // the user's plan and the cameras' model capabilities, kept for the screens that check them
        startService(new Intent(UserDeviceModelPlanService.INTENT_LOAD_USER_PLAN, null, this, UserDeviceModelPlanService.class));
        startService(new Intent(UserDeviceModelPlanService.INTENT_LOAD_DEVICE_MODEL_CAPABILITY, null, this, UserDeviceModelPlanService.class));
        // the home screen's hints, once, the first time it opens
        if (!CommonUtils.getSettingInfo(this, HINT_SCREEN_SHOWN, false)) {
            // Marked shown before the hints open, so they never open twice even if the app stops
            // while they show.
            CommonUtils.setSettingInfo(this, HINT_SCREEN_SHOWN, true);
            CommonUtils.setShowingHintScreen(this, true);
            startActivity(new Intent(this, HintScreenActivity.class).putExtra(HintScreenActivity.SHOW_HINT, HintScreenActivity.ALL_HINT));
        }
    }

    /**
     * The upgrade text the service sent (the app's default text when it sent none); Upgrade opens
     * the app's store listing, Later only if it may wait.
     */
    private void showUpgradeDialog(String[] expireInfo, boolean skipOption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(expireInfo != null ? TextUtils.join("\n", expireInfo)
                        : getString(R.string.default_force_upgrade_msg) + "\n\n" + getString(R.string.default_force_upgrade_details))
                .setCancelable(skipOption)
                .setPositiveButton(R.string.upgrade, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))));
        if (skipOption) {
            builder.setNegativeButton(R.string.later, null);
        }
        builder.show();
    }

    /**
     * GDPR consent: the terms and marketing choices made at sign-up are sent to the server;
     * otherwise a user whose server record holds no accepted terms is asked with the consent
     * dialog.
     */
    private void checkConsent() {
        final String apiKey = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        // Signed out: there is no account to check consent for.
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }
        // The GDPR component is built once, on first use.
        if (GDPRDaggerComponent.getInstance().getGDPRComponent() == null) {
            GDPRDaggerComponent.getInstance().initialize();
        }
        final GDPRViewModel gdprViewModel = ViewModelProviders.of(this).get(GDPRViewModel.class);
        if (getIntent().getBooleanExtra(EXTRA_CONSENT_GIVEN, false)) {
            // Terms are always accepted on this path; marketing follows the sign-up opt-in extra.
            final Features[] consents = new Features[2];
            consents[0] = new Features();
            consents[0].setFeature(FEATURE_TERMS_OF_SERVICE);
            consents[0].setConsent(true);
            consents[1] = new Features();
            consents[1].setFeature(FEATURE_MARKETING);
            consents[1].setConsent(getIntent().getBooleanExtra(EXTRA_OPT_IN, false));
            // The request runs on an io thread and its result is handled on the main thread. The
            // subscription ends with the activity in onDestroy.
            compositeDisposable.add(gdprViewModel.updateConsentList(apiKey, consents)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            responseBody -> storeConsents(gdprViewModel, consents, false),
                            // kept dirty so that they can be sent again later
                            throwable -> storeConsents(gdprViewModel, consents, true)));
        } else {
            gdprViewModel.getRemoteConsentList(apiKey).observe(this, features -> {
                // No dialog is shown for an activity that is already closing.
                if (features == null || isFinishing()) {
                    return;
                }
                for (Features feature : features) {
                    // One accepted terms entry is enough. An empty list opens the dialog.
                    if (FEATURE_TERMS_OF_SERVICE.equals(feature.getFeature()) && feature.getConsent()) {
                        return;
                    }
                }
                GDPRDialogFragment.newInstance(apiKey, HubbleApplication.AppConfig.getString("string_PortalUsr", null))
                        .show(getSupportFragmentManager(), GDPRDialogFragment.class.getSimpleName());
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /** The home screen's entries to the app's other screens, and log-out. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_app_settings) {
            startActivity(new Intent(this, ApplicationSettingsActivity.class));
        } else if (id == R.id.menu_baby_tracker) {
            startActivity(new Intent(this, NorleRaLaunchActivity.class));
        } else if (id == R.id.menu_parenting) {
            startActivity(new Intent(this, FeedsActivity.class));
        } else if (id == R.id.menu_lullabies) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new LullabyDeviceListFragment())
                    .addToBackStack(null).commit();
        } else if (id == R.id.menu_plans) {
            startActivity(new Intent(this, ManagePlanActivity.class));
        } else if (id == R.id.menu_firmware_update) {
            startActivity(new Intent(this, FirmwareUpdateActivity.class));
        } else if (id == R.id.menu_log_out) {
            logOut();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Ends the server session (the SDK's session carries the app's token), resets the AWS identity,
     * clears the user's data on the phone and goes back to the launcher.
     */
    private void logOut() {
        try {
            SelrotiaEventManager.getInstance().trackEvent(HubbleSelrotiaEvent.EVENT_TYPE.ZE_LOGOUT, HubbleSelrotiaEvent.ACTION.ZA_LOGOUT_SUCCESS);
        } catch (SelrotiaException e) {
            e.printStackTrace();
        }
        // The token has to be set before userLogout so that the log-out request carries it.
        SessionInfoManager.getInstance().setAuthToken(HubbleApplication.AppConfig.getString("string_PortalToken", null));
        new AccountManagement().userLogout(null);
        CognitoSyncClientManager.getInstance().resetAwsClient();
        startService(new Intent(ClearCacheIntentService.INTENT_LOG_OUT_ACTION, null,
                this, ClearCacheIntentService.class));
        // The new task replaces the old one, so back cannot return to a signed-out home screen.
        startActivity(new Intent(this, LaunchScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Replaces each feature's local record, delete then insert. dirty marks choices the server has
     * not yet received.
     */
    private void storeConsents(GDPRViewModel gdprViewModel, Features[] features, boolean dirty) {
        ArrayList<Consent> consents = new ArrayList<>();
        for (Features feature : features) {
            gdprViewModel.deleteConsent(feature.getFeature());
            Consent consent = new Consent();
            consent.setFeature(feature.getFeature());
            consent.setConsent(feature.getConsent());
            consent.setDirty(dirty);
            consents.add(consent);
        }
        gdprViewModel.insertAllConsents(consents);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(mAppUpgradeReceiver);
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * True when the home screen was opened without a network connection, so the screens it hosts
     * show only what is kept on the phone.
     */
    public boolean isOfflineMode() {
        return mIsOfflineMode;
    }

    /** Opens the live view of a camera. */
    public void switchToCameraFragment(Device device) {
        ViewFinderActivity.start(this, device);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service may be null; both a missing service and no active network count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
