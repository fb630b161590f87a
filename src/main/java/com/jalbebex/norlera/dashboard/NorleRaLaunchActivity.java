package com.jalbebex.norlera.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.awsauthentication.CognitoSyncClientManager;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData;
import com.jalbebex.framework.norlera.babyprofile.viewmodel.BabyProfileViewModel;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;
import com.jalbebex.norlera.growth.GrowthTrackerActivity;
import com.jalbebex.norlera.profile.BabyAddProfileLaunchFrag;
import com.jalbebex.norlera.util.NorleRaUtil;
import com.jalbebex.norlera.util.SwitchFragmentListener;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import java.util.List;

/**
 * The baby tracker's home: shows the splash while the baby profiles are synced from the server,
 * then the dashboard, or the add-profile screen when there is no profile (with an error text when
 * the profiles could not be loaded). A growth reminder notification opens it with
 * "NotificationGrowth" and the profile id, and the growth tracker is opened for that profile.
 */
public class NorleRaLaunchActivity extends AppCompatActivity implements NorleRaFragmentListener, SwitchFragmentListener {
    public static final String NORLERA_ROOT_FRAGMENT = "norlera_root_fragment";

    private CoordinatorLayout mRootLayout;
    private TextView mToolbarTitle;
    private ImageView mDelete;
    private BabyProfileViewModel mBabyProfileViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norlera_launch_activity);
        mRootLayout = findViewById(R.id.norlera_coordinator_root);
        Toolbar toolbar = findViewById(R.id.norlera_toolbar);
        setSupportActionBar(toolbar);
        // The title is shown in the custom toolbar text view rather than the action bar's own
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle = findViewById(R.id.norlera_toolbar_title);
        mDelete = findViewById(R.id.norlera_delete);
        mDelete.setVisibility(View.GONE);
        findViewById(R.id.norlera_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.norlera_settings).setOnClickListener(v ->
                onSwitchFragemnt(NorleRaSettingsFragment.newInstance(), true, getString(R.string.settings)));
        mBabyProfileViewModel = ViewModelProviders.of(this).get(BabyProfileViewModel.class);
        // The splash is not put on the back stack, so Back from a later screen never returns to
        // it.
        switchFragment(NorleRaSplashScreen.newInstance(), false);
        refreshData();
    }

    /**
     * Syncs the profiles with the server: none gives the add-profile screen, a failed load (null)
     * the same screen with its error text, otherwise the dashboard (the one showing is kept). The
     * units the user keeps on the server (the settings send them there) are read as well.
     */
    @Override
    public void refreshData() {
        String apiKey = AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken();
        // The units are read alongside the profiles; the view model holds the result.
        mBabyProfileViewModel.getMeasurementPref(apiKey);
        CognitoSyncClientManager cognito = CognitoSyncClientManager.getInstance();
        // Checking both flags stops a second refresh from starting another init; while one is
        // running, the sync below starts without waiting for it.
        if (!cognito.isInitialized() && !cognito.isInitInProgress()) {
            // a session kept from before the app restarted has no AWS identity for the trackers yet
            cognito.initObservable(this, apiKey, HubbleApplication.AppConfig.getString("string_PortalUsr", null))
                    .observe(this, initialized -> mBabyProfileViewModel.syncAllProfile(apiKey).observe(this, this::onProfiles));
            // Here the sync runs only once the init observer fires, whatever value it emits.
            return;
        }
        mBabyProfileViewModel.syncAllProfile(apiKey).observe(this, this::onProfiles);
    }

    private void onProfiles(List<BabyProfileData> profiles) {
        // Results can arrive after finish(); fragment changes are skipped then.
        if (isFinishing()) {
            return;
        }
        // The back stack is emptied so the new root screen is not stacked above stale ones.
        clearBackStack();
        if (profiles == null || profiles.isEmpty()) {
            // A true argument means the load failed (null), which shows the error text; an empty
            // list means there is simply no profile yet.
            switchFragment(BabyAddProfileLaunchFrag.newInstance(profiles == null), false);
            return;
        }
        selectProfile(profiles);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.norlera_content);
        if (shown instanceof NorleRaDashBoardFrag) {
            // the dashboard already showing is kept (with the popup it may show) and refreshed
            setToolbarTag(getString(R.string.baby_tracker));
            ((NorleRaDashBoardFrag) shown).refreshData();
        } else {
            switchToDashBoardFragment();
        }
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("NotificationGrowth", false)) {
            // The extra is removed so a later refreshData call does not open the growth tracker a
            // second time.
            intent.removeExtra("NotificationGrowth");
            String profileId = intent.getStringExtra("NotificationGrowthProfile");
            if (profileId != null) {
                // This overrides the choice made by selectProfile, so the growth tracker opens for
                // the notified baby.
                CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE, profileId);
            }
            startActivity(new Intent(this, GrowthTrackerActivity.class));
        }
    }

    /**
     * Keeps the selected baby when it is still among the profiles, else selects the first one, and
     * stores its owner as the trackers' user id (pumping is kept per user).
     */
    private void selectProfile(List<BabyProfileData> profiles) {
        String selected = CommonUtils.getStringValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE);
        BabyProfileData chosen = profiles.get(0);
        // There is no break, so the last match wins. With no stored selection or no match, the
        // first profile stays chosen. Every profile id must be non-null.
        for (BabyProfileData profile : profiles) {
            if (profile.getBabyProfileId().toString().equals(selected)) {
                chosen = profile;
            }
        }
        CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.SELECTED_PROFILE, chosen.getBabyProfileId().toString());
        // Without an owner, the previously stored tracker user id is left as it was.
        if (chosen.getUserId() != null) {
            CommonUtils.setSettingValue(BaseContext.getBaseContext(), NorleRaUtil.USER_ID_TRACKER, chosen.getUserId().toString());
        }
    }

    @Override
    public void switchToDashBoardFragment() {
        setToolbarTag(getString(R.string.baby_tracker));
        switchFragment(NorleRaDashBoardFrag.newInstance(), false);
    }

    @Override
    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void showHideDelete(int visibility) {
        mDelete.setVisibility(visibility);
    }

    @Override
    public void setToolbarTag(String tag) {
        mToolbarTitle.setText(tag);
    }

    @Override
    public void onSwitchFragemnt(Fragment fragment, boolean bAddToBackStack, String tag) {
        // A null or empty tag keeps the title already shown.
        if (tag != null && !tag.isEmpty()) {
            setToolbarTag(tag);
        }
        switchFragment(fragment, bAddToBackStack);
    }

    @Override
    public CoordinatorLayout getRootLayout() {
        return mRootLayout;
    }

    private void switchFragment(Fragment fragment, boolean addToBackStack) {
        NorleRaUtil.switchFragment(getSupportFragmentManager(), fragment, NORLERA_ROOT_FRAGMENT, R.id.norlera_content, addToBackStack);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.norlera_content);
        // The shown fragment gets the first chance to consume Back.
        if (fragment instanceof com.jalbebex.norlera.util.OnBackPressed && ((com.jalbebex.norlera.util.OnBackPressed) fragment).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            // This is reached only with an empty back stack, so Back from the root screen leaves
            // the activity.
            super.onBackPressed();
        }
    }
}
