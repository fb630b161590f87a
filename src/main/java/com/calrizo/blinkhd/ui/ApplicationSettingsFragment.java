/*
 * Builds the app settings screen: it binds switches, radio buttons, time buttons and a frequency
 * spinner to stored preferences, writes each user change straight to CommonUtils settings or
 * SecureConfig, and reloads them all in onStart. The marketing email consent is kept in a local
 * GDPR store through GDPRViewModel. updateFromLocal loads it, checkRemoteConsent then reconciles
 * it with the server, and saveGDPRChanges pushes a changed switch on back press or stop, with
 * currentStatus holding the last known value across these steps. Account deletion goes through
 * AccountManagement, whose results arrive in the listener callbacks below, and the RxJava
 * subscriptions share one CompositeDisposable.
 */
package com.calrizo.blinkhd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.gdpr.model.local.Consent;
import com.jalbebex.framework.gdpr.model.remote.Features;
import com.jalbebex.framework.gdpr.viewmodel.GDPRViewModel;
import com.jalbebex.framework.service.account.AccountManagement;
import com.jalbebex.framework.service.account.AccountMgrListener;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.DeleteAccount;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.CheckOffersForUserResponse;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.util.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, checked-change, back-press and account listener, so each widget event is
 * dispatched by view id and each account result by event type in the methods below.
 */
public class ApplicationSettingsFragment extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ApplicationSettingsActivity.OnBackPress, AccountMgrListener {

    /**
     * Loaded once, when the class is initialised, from the application-wide context, so
     * HubbleApplication.AppContext must already be set by then. The spinner position saved as
     * notification_freq_interval is an index into this array.
     */
    private static final String[] FREQUENCY_INTERVAL = HubbleApplication.AppContext.getResources().getStringArray(R.array.frequency_interval);

    private static final String TAG = ApplicationSettingsFragment.class.getSimpleName();

    /**
     * Secure store used for the portal auth token, the debug flag and the temperature unit; the
     * other switches are stored through CommonUtils instead.
     */
    private SecureConfig settings = HubbleApplication.AppConfig;

    private AccountManagement mAccountManagement;

    private RelativeLayout mAccountDeleteLayout;

    private AlertDialog mAlertDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Set in both onAttach overloads and cleared in onDetach; every handler that calls
     * mContext.getApplicationContext() relies on the fragment being attached.
     */
    private Context mContext;
    private SwitchCompat mSoundSwitch;
    private SwitchCompat mVibrateSwitch;
    private SwitchCompat mBgMonitorSwitch;
    private SwitchCompat mRemoteTimeoutSwitch;
    private SwitchCompat mNightModeSwitch;
    private SwitchCompat mRichNotificationSwitch;
    private SwitchCompat mPipModeSwitch;
    private Button mNightModeStartTimeButton;
    private Button mNightModeEndTimeButton;
    private RadioButton mRbTwelve;
    private RadioButton mRbTwentyfour;
    private RadioButton mCentigrade;
    private RadioButton mFahrenheit;

    private Spinner mFrequecySpinner;
    private DropDownAdapter mDropDownAdapter;
    private SwitchCompat mFrequecySwitchCompat;
    private TextView mNotificationFrequecyHeading;

    /**
     * Marketing consent switch with no listener of its own; its state is only read when the
     * consent is saved.
     */
    private SwitchCompat emailOptIn;

    private GDPRViewModel gdprViewModel;

    private RelativeLayout mLogLayout;
    private ProgressBar mLogProgressBar;

    private CompositeDisposable compositeDisposable;
    /**
     * Last consent value known to be stored locally or sent. saveGDPRChanges calls the server only
     * when the switch differs from it, and checkRemoteConsent rewrites the local store only when
     * the server differs from it.
     */
    private boolean currentStatus = false;
    /**
     * Set by onBackPressed so that the following onStop does not send the same consent change a
     * second time.
     */
    private boolean isBackPressed = false;

    public ApplicationSettingsFragment() {
        // Created in the constructor rather than per view, so it collects both the local read
        // subscription and the consent update subscription.
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Runs only after updateFromLocal has applied the local value, so the comparison below is
     * against local state. The server list is observed as LiveData tied to the view lifecycle, so
     * it stops delivering once the view is destroyed.
     */
    private void checkRemoteConsent() {
        String authToken = settings.getString("string_PortalToken", null);
        gdprViewModel.getRemoteConsentList(authToken)
                .observe(getViewLifecycleOwner(), consentList -> {
                    if (consentList != null) {
                        for (Features feature : consentList) {
                            // Only the UNO_Marketing entry matters. When it already matches
                            // currentStatus the loop stops with no write; otherwise the switch,
                            // currentStatus and the local row, marked not dirty, all take the
                            // server value.
                            if (feature.getFeature().equals("UNO_Marketing")) {
                                if (currentStatus == feature.getConsent())
                                    break;

                                emailOptIn.setChecked(feature.getConsent());
                                currentStatus = feature.getConsent();
                                Features[] consentList1 =
                                        new Features[] {feature};
                                updateLocalDatabase(consentList1, false);
                            }
                        }
                    }
                });
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Any dialog still showing is dismissed before the field is replaced, so no earlier dialog
     * stays on screen without a reference. It is not cancelable, so the user waits until an
     * account callback closes it.
     */
    private void displayProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void enableGDPRSetting() {
        // The ViewModel is scoped to this fragment and must exist before updateFromLocal and the
        // later save use it.
        gdprViewModel = ViewModelProviders.of(this).get(GDPRViewModel.class);
        updateFromLocal();
    }

    /**
     * Decodes the HHMM integer written by the time pickers and the night mode defaults. 2100 gives
     * hours 21 and minutes 0, which becomes 9 PM and returns "09:00 PM"; 600 returns "06:00 AM".
     * An hour of 12 keeps its value with PM, and smaller hours, including 0, keep theirs with AM.
     */
    private String getTimeFromInt(int time) {
        int timeInHrs = time / 100;
        int timeInMins = time % 100;
        String ampm = "AM";
        if (timeInHrs > 12) {
            timeInHrs = timeInHrs - 12;
            ampm = "PM";
        } else if (timeInHrs == 12) {
            ampm = "PM";
        }
        // Both parts are zero-padded to two digits, e.g. 630 gives "06:30 AM".
        String timeInMinsString = String.valueOf(timeInMins);
        if (timeInMinsString.length() == 1) {
            timeInMinsString = "0" + timeInMinsString;
        }
        String timeInHrsString = String.valueOf(timeInHrs);
        if (timeInHrsString.length() == 1) {
            timeInHrsString = "0" + timeInHrsString;
        }
        return timeInHrsString + ":" + timeInMinsString + " " + ampm;
    }

    /**
     * Looks up every widget and attaches this fragment as its listener. onStart fills in the saved
     * values later, so the debug flag is the only stored setting read here.
     */
    private void initialize(View view) {

        TextView dndTextview = view.findViewById(R.id.dnd_layout);
        TextView geofencing = view.findViewById(R.id.geofencing_tv);
        dndTextview.setOnClickListener(this);
        geofencing.setOnClickListener(this);
        emailOptIn = view.findViewById(R.id.agree_email);
        // Starts the asynchronous local-then-remote consent load only once the switch has been
        // found, because the load callbacks write to emailOptIn.
        enableGDPRSetting();

        mSoundSwitch = view.findViewById(R.id.sound_on_off_switch);
        mSoundSwitch.setOnCheckedChangeListener(this);

        mVibrateSwitch = view.findViewById(R.id.vibrate_on_off_switch);
        mVibrateSwitch.setOnCheckedChangeListener(this);

        mBgMonitorSwitch = view.findViewById(R.id.bgmonitor_on_off_switch);
        mBgMonitorSwitch.setOnCheckedChangeListener(this);

        mRemoteTimeoutSwitch = view.findViewById(R.id.timeout_on_off_switch);
        mRemoteTimeoutSwitch.setOnCheckedChangeListener(this);

        mLogLayout = view.findViewById(R.id.sendlogs_txt);
        mLogLayout.setOnClickListener(this);

        mNightModeSwitch = view.findViewById(R.id.nightmode_on_off_switch);
        mNightModeSwitch.setOnCheckedChangeListener(this);
        mNightModeStartTimeButton = view.findViewById(R.id.start_time_button);
        mNightModeStartTimeButton.setOnClickListener(this);
        mNightModeEndTimeButton = view.findViewById(R.id.end_time_button);
        mNightModeEndTimeButton.setOnClickListener(this);
        mRbTwelve = view.findViewById(R.id.rb_twelve);
        mRbTwelve.setOnClickListener(this);
        mRbTwentyfour = view.findViewById(R.id.rb_twentyfour);
        mRbTwentyfour.setOnClickListener(this);
        mCentigrade = view.findViewById(R.id.rb_celsius);
        mCentigrade.setOnClickListener(this);
        mFahrenheit = view.findViewById(R.id.rb_fh);
        mFahrenheit.setOnClickListener(this);

        mFrequecySpinner = view.findViewById(R.id.notification_frequency_spinner);
        mNotificationFrequecyHeading = view.findViewById(R.id.notification_frequency_heading);
        // The adapter tracks its own selected index for the tick mark, separately from the
        // spinner's selection.
        mDropDownAdapter = new DropDownAdapter(mContext, R.layout.notification_freq_spinner_item,
                FREQUENCY_INTERVAL);
        mFrequecySpinner.setAdapter(mDropDownAdapter);

        mAccountDeleteLayout = view.findViewById(R.id.account_delete_layout);
        mAccountDeleteLayout.setOnClickListener(this);

        // The negative offset moves the drop-down list up by 150 dp relative to the spinner.
        mFrequecySpinner.setDropDownVerticalOffset((int) -Util.dp2Px(BaseContext.getBaseContext(), 150.0F));
        mFrequecySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Save the Frequency Index for later use
                CommonUtils.setSettingValue(mContext.getApplicationContext(),
                        "notification_freq_interval", position);
                // Moves the tick mark in the open list to the row just stored.
                mDropDownAdapter.setSelection(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing now
            }
        });

        mFrequecySwitchCompat = view.findViewById(R.id.notification_frequency_on_off_switch);
        mFrequecySwitchCompat.setOnCheckedChangeListener(this);

        mRichNotificationSwitch = view.findViewById(R.id.rich_notification_switch);
        mRichNotificationSwitch.setOnCheckedChangeListener(this);

        // The PiP switch is looked up only when PiP is supported. Otherwise mPipModeSwitch stays
        // null and its row is hidden, which is why onStart checks it for null.
        if (Util.isPIPSupported(getActivity()))
        {
            mPipModeSwitch = view.findViewById(R.id.pip_mode_switch);
            mPipModeSwitch.setOnCheckedChangeListener(this);
        }
        else
            view.findViewById(R.id.pip_mode_layout).setVisibility(View.GONE);

        // Log sending is offered only when the debug_enabled flag is set in the secure config.
        if (settings.getBoolean("debug_enabled", false))
            view.findViewById(R.id.sendlogs_txt).setVisibility(View.VISIBLE);

        else
            view.findViewById(R.id.sendlogs_txt).setVisibility(View.GONE);


        // Created here, but it reports back only after onResume registers this fragment as its
        // callback.
        mAccountManagement = new AccountManagement();
        mLogProgressBar = view.findViewById(R.id.log_progressbar);
        mLogProgressBar.setVisibility(View.GONE);
    }

    /**
     * Attaches an empty arguments bundle.
     */
    public static ApplicationSettingsFragment newInstance() {
        ApplicationSettingsFragment fragment = new ApplicationSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    /**
     * Sends the marketing consent only when the switch differs from currentStatus. currentStatus
     * is updated right away, before the server replies, so a second call with the same switch
     * state sends nothing.
     */
    private void saveGDPRChanges() {

        boolean consentStatus = emailOptIn.isChecked();

        if (currentStatus != consentStatus) {
            Features consent = new Features();
            consent.setFeature("UNO_Marketing");
            consent.setConsent(consentStatus);
            Features[] consentList = new Features[] {consent};
            String authToken = settings.getString("string_PortalToken", null);
            // Both the request and its callbacks run on the io scheduler, so the callbacks touch
            // only the local store and the disposable, never the views.
            gdprViewModel.updateConsentList(authToken, consentList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(responseBody -> {
                        // On success the value is stored with the dirty flag off. On failure the
                        // same value is stored with the dirty flag on, so the local store keeps
                        // the user's choice either way and records whether the server accepted it.
                        updateLocalDatabase((consentList), false);
                    }, throwable -> {
                        String errorMessage = "Error:" + throwable.getMessage();
                        updateLocalDatabase((consentList), true);
                    }, () -> {
                        compositeDisposable.clear();
                    }, disposable -> {
                        // The onSubscribe callback registers the subscription in the shared
                        // container, and completion clears that container.
                        compositeDisposable.add(disposable);
                    });
            currentStatus = consentStatus;

        }
    }

    /**
     * Reads all stored consents off the main thread and applies them on the main thread, since it
     * sets the switch. For example, a stored UNO_Marketing consent of true sets currentStatus and
     * the switch to true before checkRemoteConsent compares them against the server.
     */
    private void updateFromLocal() {
        Disposable consentLiveData = gdprViewModel.getAllConsents().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consents -> {
                    for (Consent consent : consents) {
                        if (consent.getFeature()
                                .equals("UNO_Marketing")) {
                            currentStatus = consent.isConsent();
                            emailOptIn.setChecked(currentStatus);
                        }

                    }
                    checkRemoteConsent();
                });
        compositeDisposable.add(consentLiveData);
    }

    /**
     * Replaces the stored row of each feature. The old row is deleted by feature name, a new row
     * with the given consent and dirty flag is collected, and then all new rows are inserted
     * together.
     */
    private void updateLocalDatabase(Features[] consentList, boolean isDirty) {
        ArrayList<Consent> localConsentList = new ArrayList<>();

        for (Features remote : consentList) {
            gdprViewModel.deleteConsent(remote.getFeature());
            Consent local = new Consent();
            local.setFeature(remote.getFeature());
            local.setConsent(remote.getConsent());
            local.setDirty(isDirty);
            localConsentList.add(local);

        }
        gdprViewModel.insertAllConsents(localConsentList);
        // Clearing the shared CompositeDisposable disposes the subscriptions added so far,
        // including the subscription from updateFromLocal.
        compositeDisposable.clear();
    }

    /**
     * No action is taken for this account event on this screen.
     */
    @Override
    public void onAccountExistStatus(accountMgmtEvent event, String exists) {
    }

    /**
     * Saves consent here and sets the flag so onStop does not repeat the save; it returns false in
     * every case.
     */
    @Override
    public boolean onBackPressed() {
        isBackPressed = true;
        saveGDPRChanges();
        return false;
    }

    /**
     * Persists each user-changed switch under its settings key, dispatching on the switch's view
     * id. Because of the isPressed check, the setChecked calls in onStart do not write settings
     * back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only react to changes made by the user, not from code
        if (!buttonView.isPressed())
            return;

        Context context = mContext.getApplicationContext();
        switch (buttonView.getId()) {
            case R.id.sound_on_off_switch:
                CommonUtils.setSettingInfo(context,
                        "bool_notify_by_sound", isChecked);
                // Sound and vibrate changes report the same analytics event code.
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3016L);
                break;

            case R.id.vibrate_on_off_switch:
                CommonUtils.setSettingInfo(context,
                        "bool_notify_by_vibrate", isChecked);
                  HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3016L);
                break;

            case R.id.bgmonitor_on_off_switch:
                CommonUtils.setSettingInfo(context,
                        "background_monitoring", isChecked);
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3017L);
                break;

            case R.id.timeout_on_off_switch:
                CommonUtils.setSettingInfo(context,
                        "should_video_view_timeout", isChecked);
                break;
            case R.id.rich_notification_switch:
                CommonUtils.setSettingInfo(context, "rich_notification", isChecked);
                break;
            case R.id.pip_mode_switch:
                // Turning PiP on is stored only when the system permission allows it. Otherwise a
                // snackbar offers to open the system PiP settings and the switch is turned back
                // off, while turning PiP off is always stored.
                if (isChecked)
                {
                    if (Util.isPIPModePermissionAllow(getActivity()))
                        CommonUtils.setSettingInfo(context, "pip_mode", true);

                    else
                    {
                        if (getActivity() != null)
                        {
                            PublicDefine.showSnackBar(getActivity(), getActivity().findViewById(R.id.root_view)
                                    , getResources().getString(R.string.allow_pip_mode), getResources().getString(R.string.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (getActivity() != null)
                                            {
                                                // Opens the per-app Picture-in-Picture settings
                                                // screen, using its action string and a package: URI
                                                // built from this app's package name.
                                                Intent intent
                                                        = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                                                           Uri.parse("package:" + getActivity().getPackageName()));
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    });
                        }

                        /**
                         * Permission is missing: turn the Switch back OFF without
                         * triggering the listener again
                         */
                        mPipModeSwitch.setOnCheckedChangeListener(null);
                        mPipModeSwitch.setChecked(false);
                        mPipModeSwitch.setOnCheckedChangeListener(this);
                    }
                }
                else
                    CommonUtils.setSettingInfo(context, "pip_mode", false);
                break;

            case R.id.nightmode_on_off_switch:

                CommonUtils.setSettingInfo(context, "is_night_mode_enable",
                        isChecked);
                // Enabling night mode always resets the window to the defaults 2100 and 600, which
                // getTimeFromInt shows as 09:00 PM to 06:00 AM. Disabling only greys out the time
                // buttons and leaves the stored times in place.
                if (isChecked) {
                    mNightModeStartTimeButton.setEnabled(true);
                    mNightModeEndTimeButton.setEnabled(true);
                    //Set default values
                    CommonUtils.setSettingValue(context, "night_mode_start", 2100);
                    CommonUtils.setSettingValue(context, "night_mode_end", 600);
                    mNightModeStartTimeButton.setText(getTimeFromInt(2100));
                    mNightModeEndTimeButton.setText(getTimeFromInt(600));
                } else {
                    mNightModeStartTimeButton.setEnabled(false);
                    mNightModeEndTimeButton.setEnabled(false);
                }
                break;

            case R.id.notification_frequency_on_off_switch:
                // The spinner visibility and heading colour follow the stored flag, matching how
                // onStart sets them on load.
                if (isChecked)
                {
                    mFrequecySpinner.setVisibility(View.VISIBLE);
                    mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_blue));
                    CommonUtils.setSettingInfo(context, "notification_freq_enabled", true);
                }

                else
                {
                    mFrequecySpinner.setVisibility(View.GONE);
                    mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_gray));
                    CommonUtils.setSettingInfo(context, "notification_freq_enabled", false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the rows, radio buttons and time buttons by view id.
        switch (v.getId()) {
            case R.id.account_delete_layout:
                // Asks for confirmation before deleting. Only the positive button sends the
                // request, and its result arrives in onUserLoginStatus or onErrorResponse.
                mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme)
                        .setTitle(getResources().getString(R.string.account_delete))
                        .setMessage(HtmlCompat.fromHtml(getResources().
                                getString(R.string.account_delete_request), HtmlCompat.FROM_HTML_MODE_COMPACT))
                        .setPositiveButton(getResources()
                                .getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog stays up until one of the account callbacks
                                // dismisses it.
                                displayProgressDialog();
                                DeleteAccount requestObj = new DeleteAccount();
                                requestObj.setAuthToken(HubbleApplication.AppConfig.getString("string_PortalToken",null));
                                requestObj.setReason(getResources().getString(R.string.account_deletion_message));
                                //call api to delete account
                                mAccountManagement.deleteUserAccountRequest(requestObj);
                            }
                        })
                        .setNegativeButton(getResources()
                                .getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mAlertDialog != null && mAlertDialog.isShowing())
                                    mAlertDialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .create();
                mAlertDialog.show();
                break;

            case R.id.rb_twelve:
                // Checks the button explicitly and stores the 12-hour flag under the key
                // timefomat_12, spelled as here, which onStart reads back.
                mRbTwelve.setChecked(true);
                CommonUtils.setSettingInfo(mContext.getApplicationContext(), "timefomat_12",true);
                break;

            case R.id.rb_twentyfour:
                mRbTwentyfour.setChecked(true);
                CommonUtils.setSettingInfo(mContext.getApplicationContext(), "timefomat_12",false);
                break;


            // Opens the geofence screen by casting the host to ApplicationSettingsActivity, so
            // this row works only when that activity hosts the fragment.
            case R.id.geofencing_tv:

                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3030L);
                if (getActivity()!=null)
                    ((ApplicationSettingsActivity)getActivity()).switchFragment(GeoFenceFragment.newInstance(), true);
                break;

            // The click listener is removed and a spinning bar is shown while the log send waits
            // one second on a Handler bound to the main thread. The runnable then sends the logs,
            // hides the bar and reattaches the listener, so taps during the wait do nothing.
            case R.id.sendlogs_txt:
                if (getActivity() != null) {
                    mLogLayout.setOnClickListener(null);
                    mLogProgressBar.setVisibility(View.VISIBLE);
                    mLogProgressBar.setIndeterminate(true);
                    mLogProgressBar.invalidate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.sendApplicationLog(getActivity());
                            mLogProgressBar.setVisibility(View.INVISIBLE);
                            mLogLayout.setOnClickListener(ApplicationSettingsFragment.this);
                        }
                    }, 1000);
                }
                // The analytics event is tracked even when there is no activity to send logs from.
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3028L);
                break;

            case R.id.start_time_button:
                // The picker opens at 21:00 in 12-hour view, matching the night mode default
                // start.
                TimePickerDialog startTimeDialog = new TimePickerDialog(getActivity(), R.style.CustomAlertDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        int timeInHrs;
                        String timeInMins;
                        String ampm = "AM";
                        // Converts the picker's 24-hour value into the button label. Hours under
                        // 12 keep their value with AM, 12 stays 12 with PM, and 13 to 23 drop by
                        // 12 with PM, so 21 becomes "09" PM.
                        if (hourOfDay < 12) {
                            timeInHrs = hourOfDay;
                            ampm = "AM";
                        } else if (hourOfDay != 12) {
                            timeInHrs = hourOfDay - 12;
                            ampm = "PM";
                        } else {
                            timeInHrs = hourOfDay;
                            ampm = "PM";
                        }
                        timeInMins = String.format(Locale.ENGLISH, "%02d", minute);
                        String timeInHrsString = String.format(Locale.ENGLISH, "%02d", timeInHrs);
                        mNightModeStartTimeButton.setText(timeInHrsString + ":" + timeInMins + " " + ampm);
                        // Stores the time as the hour followed by the two-digit minute. 21:05
                        // becomes "2105" and then 2105, and 6:30 becomes "630" and then 630, the
                        // HHMM form that getTimeFromInt decodes.
                        String timeInUnformatted = String.valueOf(hourOfDay) + timeInMins;
                        int time = Integer.parseInt(timeInUnformatted);
                        CommonUtils.setSettingValue(mContext.getApplicationContext(), "night_mode_start",
                                time);

                    }
                }, 21, 0, false);
                // An empty layout replaces the dialog's title.
                if (getActivity() != null)
                    startTimeDialog.setCustomTitle(new LinearLayout(getActivity()));
                startTimeDialog.show();
                break;

            case R.id.end_time_button:
                // Uses the same conversion as the start picker, but opens at 06:00 and writes
                // night_mode_end.
                TimePickerDialog endTimeDialog = new TimePickerDialog(getActivity(), R.style.CustomAlertDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        int timeInHrs;
                        String timeInMins;
                        String ampm = "AM";
                        if (hourOfDay < 12) {
                            timeInHrs = hourOfDay;
                            ampm = "AM";
                        } else if (hourOfDay != 12) {
                            timeInHrs = hourOfDay - 12;
                            ampm = "PM";
                        } else {
                            timeInHrs = hourOfDay;
                            ampm = "PM";
                        }
                        timeInMins = String.format(Locale.ENGLISH, "%02d", minute);
                        String timeInHrsString = String.format(Locale.ENGLISH, "%02d", timeInHrs);
                        mNightModeEndTimeButton.setText(timeInHrsString + ":" + timeInMins + " " + ampm);
                        String timeInUnformatted = String.valueOf(hourOfDay) + timeInMins;
                        int time = Integer.parseInt(timeInUnformatted);
                        CommonUtils.setSettingValue(mContext.getApplicationContext(), "night_mode_end",
                                time);

                    }
                }, 6, 0, false);
                if (getActivity() != null)
                    endTimeDialog.setCustomTitle(new LinearLayout(getActivity()));
                endTimeDialog.show();
                break;

            case R.id.dnd_layout:
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3027L);
                Intent i = new Intent(getActivity(), DoNotDisturbActivity.class);
                startActivity(i);
                break;

            case R.id.rb_celsius:
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3018L);
                // Celsius is stored as 1 and Fahrenheit as 0 in the secure config; onStart treats
                // any value other than 0 as Celsius.
                settings.putInt("int_tempUnit", 1);
                mCentigrade.setChecked(true);
                // Both buttons are set by hand, one checked and one unchecked.
                mFahrenheit.setChecked(false);

                break;

            case R.id.rb_fh:
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3018L);
                settings.putInt("int_tempUnit", 0);
                mFahrenheit.setChecked(true);
                mCentigrade.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are bound here, and their saved values are applied later in onStart.
        View view = inflater.inflate(R.layout.app_settings_fragment, container, false);
        Bundle bundle = getArguments();
        initialize(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mContext is non-null only between onAttach and onDetach.
        this.mContext = null;
    }

    @Override
    public void onErrorResponse(accountMgmtEvent event, VolleyError error) {
        // Closes the progress dialog on any error, but shows the error dialog only for a failed
        // account deletion.
        dismissDialog();
        if (event == accountMgmtEvent.USER_ACCOUNT_DELETION_FAILURE)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
            builder.setTitle(R.string.account_delete);
            builder.setMessage(R.string.error_counter);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mAlertDialog != null && mAlertDialog.isShowing())
                        mAlertDialog.dismiss(); }
            });

            mAlertDialog = builder.create();
            mAlertDialog.show();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This fragment is the account callback only between onResume and onPause.
        mAccountManagement.unRegisterCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAccountManagement.registerCallback(this);
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(),
                "App Settings");

    }

    @Override
    public void onStart() {
        // Reloads every control from storage each time the fragment starts, so a PiP permission
        // granted in the system settings shows up on return. Defaults when nothing is stored:
        // sound on, vibrate off, background monitoring off, video timeout on, rich notifications
        // on, PiP on, night mode off, frequency off at index 0, Celsius and 24-hour format.
        super.onStart();
        Context context = mContext.getApplicationContext();
        mSoundSwitch.setChecked(CommonUtils.getSettingInfo(context,
                "bool_notify_by_sound", true));
        mVibrateSwitch.setChecked(CommonUtils.getSettingInfo(context,
                "bool_notify_by_vibrate", false));

        mBgMonitorSwitch.setChecked(CommonUtils.getSettingInfo(context,
                "background_monitoring", false));
        mRemoteTimeoutSwitch.setChecked(CommonUtils.getSettingInfo(context,
                "should_video_view_timeout", true));
        mRichNotificationSwitch.setChecked(CommonUtils.getSettingInfo(context,
                "rich_notification", true));

        if (mPipModeSwitch != null)
        {
            // Without the system permission the switch shows off, whatever pip_mode holds.
            if (Util.isPIPModePermissionAllow(getActivity()))
                mPipModeSwitch.setChecked(CommonUtils.getSettingInfo(context,
                        "pip_mode", true));

            else
                mPipModeSwitch.setChecked(false);
        }

        boolean isNightModeOn = CommonUtils.getSettingInfo(context, "is_night_mode_enable", false);
        boolean isFrequencyNotification = CommonUtils.getSettingInfo(context,
                "notification_freq_enabled", false);
        int frequencyInterval = CommonUtils.getSettingValue(context,
                "notification_freq_interval", 0);

        int temperature = settings.getInt("int_tempUnit", 1);
        if (temperature == 0) {
            mFahrenheit.setChecked(true);
            mCentigrade.setChecked(false);
        }
        else {
            mFahrenheit.setChecked(false);
            mCentigrade.setChecked(true);
        }

        // When timefomat_12 is false or unset, the 24-hour button is checked.
        if (CommonUtils.getSettingInfo(context, "timefomat_12", false))
            mRbTwelve.setChecked(true);
        else
            mRbTwentyfour.setChecked(true);

        mFrequecySwitchCompat.setChecked(isFrequencyNotification);

        if (isFrequencyNotification) {
            mFrequecySpinner.setVisibility(View.VISIBLE);
            mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_blue));
        }
        else
        {
            mFrequecySpinner.setVisibility(View.GONE);
            mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_gray));
        }

        // The spinner and the adapter's tick mark are both set to the stored index.
        mFrequecySpinner.setSelection(frequencyInterval);
        mDropDownAdapter.setSelection(frequencyInterval);

        // Only the on state is applied, with the listener detached around setChecked; when night
        // mode is off, the switch and buttons keep their layout defaults. The stored HHMM times
        // are shown through getTimeFromInt, e.g. 2100 as 09:00 PM.
        if (isNightModeOn) {
            mNightModeSwitch.setOnCheckedChangeListener(null);
            mNightModeSwitch.setChecked(true);
            mNightModeSwitch.setOnCheckedChangeListener(this);
            mNightModeStartTimeButton.setEnabled(true);
            mNightModeEndTimeButton.setEnabled(true);
            int startModeTime = CommonUtils.getSettingValue(context, "night_mode_start");
            int endModeTime = CommonUtils.getSettingValue(context, "night_mode_end");
            mNightModeStartTimeButton.setText(getTimeFromInt(startModeTime));
            mNightModeEndTimeButton.setText(getTimeFromInt(endModeTime));
        }
    }


    @Override
    public void onStop() {
        // Skips saving when onBackPressed has already saved, then resets the flag so that a later
        // stop saves again.
        if (!isBackPressed) {
            saveGDPRChanges();
        }
        isBackPressed = false;
        super.onStop();
    }

    @Override
    public void onUserLoginStatus(accountMgmtEvent event, String sessionId) {
        // The progress dialog is closed for any event, but only the deletion-success event gets a
        // confirmation dialog.
        dismissDialog();
       if (event == accountMgmtEvent.USER_ACCOUNT_DELETION_SUCCESS)
           {
               //display message to user
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
               builder.setTitle(R.string.account_delete_initiated);
               builder.setMessage(HtmlCompat.fromHtml(getResources().
                       getString(R.string.account_delete_confirmation),HtmlCompat.FROM_HTML_MODE_COMPACT));
               builder.setCancelable(true);
               builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                         if (mAlertDialog != null && mAlertDialog.isShowing())
                             mAlertDialog.dismiss();
                   }
               });

                mAlertDialog = builder.create();
                mAlertDialog.show();

           }
    }

    @Override
    public void onCheckUserOfferStatus(accountMgmtEvent event, CheckOffersForUserResponse checkOffersForUserResponse) {

    }

    /**
     * Both the Activity overload and the Context overload store the context, so mContext is set
     * whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Frequency notification dropdown adapter
     */
    public class DropDownAdapter extends ArrayAdapter<String> {
        private String[] myArray;
        /**
         * -1 means no row is ticked until setSelection is called from onStart or the spinner
         * listener.
         */
        private int mSelectedIndex = -1;

        public DropDownAdapter(Context context, int textViewResourceId,
                               String[] objects) {
            super(context, textViewResourceId, objects);
            myArray = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    @NonNull ViewGroup parent) {
            // Returns no row when the fragment has no activity to inflate it with.
            if (getActivity() == null)
                return null;

            LayoutInflater mInflater = getActivity().getLayoutInflater();
            // A fresh row is inflated for every position, and the tick drawable is placed at the
            // end of the text only for the selected index.
            View row = mInflater
                    .inflate(
                            R.layout.notification_freq_spinner_dropdown_item,
                            null);
            CheckedTextView main_text = row.findViewById(android.R.id.text1);
            main_text.setText(myArray[position]);
            if (position == mSelectedIndex) {
                main_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                        0, R.drawable.ic_tick_mark, 0);
            } else {
                main_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        0, 0);
            }
            return row;
        }

        /**
         * Stores the index and tells the list to redraw so the tick moves.
         */
        public void setSelection(int position) {
            mSelectedIndex = position;
            notifyDataSetChanged();
        }
    }
}
