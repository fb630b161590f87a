/*
 * Entry point of the account flow. It keeps the calling app's key from the launch intent and, when
 * a portal token is already stored, goes straight to MainActivity without showing any layout.
 * Otherwise it shows LauncherFragment in one container, which the flow's fragments then swap
 * through switchFragment. The fragments also call back into it to show and hide the single shared
 * progress dialog and to leave for MainActivity with the consent and opt-in flags.
 */
package com.obbefen.registration;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.calrizo.blinkhd.ui.MainActivity;
import com.jalbebex.HubbleApplication;
import com.obbefen.registration.fragments.LauncherFragment;
import com.obbetia.carecam.R;

/**
 * The launcher: hosts the account flow's fragments (launch, log-in, sign-up, password, email
 * confirmation). A user who is already logged in goes straight on to MainActivity.
 */
public class LaunchScreenActivity extends AppCompatActivity {
    public static final String EXTRA_CONSENT_GIVEN = "is_consent_given";
    public static final String EXTRA_OPT_IN = "is_opt_in";
    /** RSA public key (Base64) of the app that asked for the API key, sent with its launch intent. */
    public static String encryptKey;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // encryptKey is static, so it outlives this activity; it is only overwritten when the
        // extra is present.
        if (getIntent() != null && getIntent().hasExtra("encrypt_key")) {
            encryptKey = getIntent().getStringExtra("encrypt_key");
        }
        // A non-empty stored token counts as logged in; returning before setContentView means no
        // layout is ever inflated, and startMainActivity finishes this activity.
        if (!TextUtils.isEmpty(HubbleApplication.AppConfig.getString("string_PortalToken", null))) {
            startMainActivity(false, false);
            return;
        }
        setContentView(R.layout.activity_launch_screen);
        // On recreation the fragment manager restores the current fragment itself; replacing it
        // here would throw away that restored fragment.
        if (savedInstanceState == null) {
            switchFragment(LauncherFragment.newInstance(), false);
        }
    }

    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.launch_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allows switching from network callbacks that arrive after onSaveInstanceState without an
        // IllegalStateException, at the risk of the change being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Fragments added with addToBackStack true are popped one by one before Back leaves the
        // activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void displayProgressDialog() {
        // Closes any earlier dialog first, so repeated calls never stack dialogs.
        dismissDialog();
        mProgressDialog = new ProgressDialog(this, R.style.CustomAlertDialogTheme);
        mProgressDialog.setMessage(getString(R.string.processing));
        // The user cannot dismiss it, so each caller must end with dismissDialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A user who has just signed up is logged in with the new account's token. */
    public void newUserAttemptLoginIn() {
        HubbleApplication.getAnalyticsManager().trackActionEvent("new_user_login");
    }

    public void startMainActivity(boolean isConsentGiven, boolean isOptIn) {
        Intent intent = Intent.makeMainActivity(new ComponentName(this, MainActivity.class));
        // finish() below removes this launcher, so Back from MainActivity does not return to the
        // account flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_CONSENT_GIVEN, isConsentGiven);
        intent.putExtra(EXTRA_OPT_IN, isOptIn);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window goes away so it is not leaked.
        dismissDialog();
        super.onDestroy();
    }
}
