/*
 * Shows the start screen with login, sign-up and explore buttons, and each button asks the host
 * LaunchScreenActivity to switch to the matching fragment. Building the view also checks, on newer
 * Android versions, whether notifications are allowed, and then either explains why they are
 * needed or asks for the permission. A long press on an image opens a dialog that replaces the API
 * server URL. Saving it updates the static default, the stored setting, the network client
 * configuration and a production flag in one step. On a configuration change the screen is rebuilt
 * from its layout and rewired through the same initialization.
 */
package com.obbefen.registration.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import base.hubble.Api;
import base.hubble.meapi.PublicDefines;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.ui.WhyHubbleFragment;
import com.obbefen.registration.LaunchScreenActivity;

public class LauncherFragment extends Fragment implements OnClickListener {
    private static final String TAG = LauncherFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Shared application settings, which hold the chosen server URL under string_ServerUrl.
     */
    private SecureConfig mSettings = HubbleApplication.AppConfig;
    /**
     * Root view of the host activity, used only to anchor the snackbar shown after a URL change.
     */
    private ConstraintLayout mRootLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private void initialize(View w) {
        if (getActivity() != null) {
            mRootLayout = getActivity().findViewById(R.id.root_view);
        }

        // All three click targets route to onClick, which tells them apart by view id.
        w.findViewById(R.id.btn_login).setOnClickListener(this);
        w.findViewById(R.id.btn_signup).setOnClickListener(this);
        w.findViewById(R.id.tv_launch_explore_products).setOnClickListener(this);

        ((ImageView) w.findViewById(R.id.imageView2)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false reports the long press as not consumed.
                openChangeUrlDialog(LauncherFragment.this);

                return false;
            }
        });
        // Runs on every initialize, so a configuration change repeats the check.
        checkNotificationPermission();
    }

    public void checkNotificationPermission() {
        // The notification runtime permission exists only from API 33 (TIRAMISU), and nothing is
        // asked when notifications are already enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                // If the system says a rationale should be shown, a dialog explains the need and
                // its button opens the app's settings page; otherwise the system permission prompt
                // is shown.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    PublicDefine.showPermissionMessageDialog(getContext(), getResources().getString(R.string.request_notification_permission_message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PublicDefine.showAppPermissionSettingsMenu(getActivity());
                        }
                    }, null);
                } else {
                    // The request code is handed back with the result in the fragment's permission
                    // result callback.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 10101);
                }
            }
        }
    }

    public static Fragment newInstance() {
        LauncherFragment fragment = new LauncherFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Each case casts the attached context to LaunchScreenActivity, so these buttons work only
        // in that activity; every switch passes true.
        switch (v.getId()) {
            case R.id.btn_login:

                ((LaunchScreenActivity) mContext).switchFragment(LoginFragment.newInstance(256), true);
                break;
            case R.id.btn_signup:
                ((LaunchScreenActivity) mContext).switchFragment(RegisterFragment.newInstance(), true);
                break;
            case R.id.tv_launch_explore_products:
                // The analytics event is sent before the explore screen opens.
                HubbleApplication.getAnalyticsManager().trackActionEvent("know_more_clicked");
                ((LaunchScreenActivity) mContext).switchFragment(WhyHubbleFragment.newInstance(), true);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations rebuild from the same layout: the current root loses its children,
        // receives a freshly inflated copy, and initialize rewires its listeners.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // now in landscape
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View nextChild = inflater.inflate(R.layout.bb_is_get_started_screen, null);
                ViewGroup currentContainer = (ViewGroup) getView();
                // getView returns null before onCreateView or after the view is destroyed, and in
                // that case nothing is rebuilt.
                if (currentContainer != null) {
                    currentContainer.removeAllViews();
                    currentContainer.addView(nextChild);
                    initialize(nextChild);
                }
            }

        } else {
            // now in portrait
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View nextChild = inflater.inflate(R.layout.bb_is_get_started_screen, null);
                ViewGroup currentContainer = (ViewGroup) getView();
                if (currentContainer != null) {
                    currentContainer.removeAllViews();
                    currentContainer.addView(nextChild);
                    initialize(nextChild);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_is_get_started_screen, container, false);
        initialize(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the static getAttachedContext returns null, which the URL dialog's OK
        // handler checks.
        mContext = null;
    }

    /**
     * Builds the server URL dialog. The label shows the stored URL, or the static default if none
     * is stored, and the input starts with the static default. The soft keyboard is forced visible
     * while the dialog is open.
     */
    private void showDialogChangeURL() {
        final Dialog dialog = new Dialog(mContext,
                R.style.myDialogTheme);
        dialog.setContentView(R.layout.bb_server_url_new_name);
        TextView tvOldUrl = dialog.findViewById(R.id.textCurrentServer);
        tvOldUrl.setText(mSettings.getString("string_ServerUrl", PublicDefines.SERVER_URL));
        EditText edtxt = (EditText) dialog.findViewById(R.id.text_new_name);
        edtxt.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        edtxt.setText(PublicDefines.SERVER_URL);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCancelable(true);
        // btn ok
        Button btnOk = (Button) dialog.findViewById(R.id.change_btn);
        // if btn ok clicked
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText t = (EditText) dialog.findViewById(R.id.text_new_name);

                // If the fragment is detached or the entry is blank, nothing changes, but the
                // dialog still closes below.
                if (getAttachedContext(LauncherFragment.this) != null && t != null && !t.getText().toString().trim().isEmpty()) {
                    String s = t.getText().toString().trim();

                    // persist url
                    PublicDefines.SERVER_URL = s;
                    // Both the in-memory static value and the stored setting change, so the next
                    // dialog shows the new URL as current.
                    getSettings(LauncherFragment.this).putString("string_ServerUrl", s);
                    // remote config, Selrotia and the consent check follow the saved URL too
                    HubbleApplication.applyServerUrl();
                    // The API client is re-initialised with the new base URL at once, before the
                    // snackbar confirms it.
                    Api.init(getAttachedContext(LauncherFragment.this), s, HubbleApplication.AppContext.getUserAgentHeader(), "hubble",
                            "com.obbetia.carecam", "2.6");
                    PublicDefine.showSnackBar(getAttachedContext(LauncherFragment.this), false, getRootLayout(LauncherFragment.this), String.format(getResources().getString(R.string.set_server_url), s), null, null);
                    Config.setApiServerUrl(s);
                    // Only an exact, case-insensitive match with the fixed production address sets
                    // the production flag; every other URL clears it.
                    if (PublicDefines.SERVER_URL.compareToIgnoreCase("https://api.production.example") == 0) {
                        AppSDKConfiguration.getInstance(getAttachedContext(LauncherFragment.this)).setProductionServer(true);
                    } else {
                        AppSDKConfiguration.getInstance(getAttachedContext(LauncherFragment.this)).setProductionServer(false);
                    }
                    // After a successful change, the keyboard mode that was forced visible when
                    // the dialog opened is reset to hidden.
                    if (getActivity() != null && getActivity().getWindow() != null) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    }
                }
                // Runs for both outcomes; cancel fires the cancel listener, which dismisses the
                // dialog.
                dialog.cancel();
            }
        });

        // btn cancel
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        // if btn cancel clicked
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Because the dialog is cancelable, the Back key also routes here.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // show it
        dialog.show();
    }

    /**
     * These static accessors give the anonymous listeners access to this fragment's private fields
     * and dialog.
     */
    public static SecureConfig getSettings(LauncherFragment launcherFragment) {
        return launcherFragment.mSettings;
    }


    public static Context getAttachedContext(LauncherFragment launcherFragment) {
        return launcherFragment.mContext;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static ConstraintLayout getRootLayout(LauncherFragment launcherFragment) {
        return launcherFragment.mRootLayout;
    }

    public static void openChangeUrlDialog(LauncherFragment launcherFragment) {
        launcherFragment.showDialogChangeURL();
    }

}
