/*
 * Shows the app's settings screen and keeps each control in step with stored settings: onStart
 * reads every value into the switches, radio buttons, spinner and time buttons, and the click and
 * checked-change handlers write changes back through CommonUtils or the shared SecureConfig.
 * Account deletion starts here through AccountManagement, and its result comes back via the
 * AccountMgrListener callbacks while the fragment is resumed. The email opt-in switch follows GDPR
 * consent: it is loaded from the local database, then compared with the remote list, and any
 * change the user makes is sent upstream on back press or in onStop, whichever comes first.
 */
package com.calrizo.blinkhd.ui;

import android.app.Activity;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.viewmodel.CreationExtras;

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
 * This fragment provides the on-off options of the application settings.
 */
public class ApplicationSettingsFragmentCopy extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ApplicationSettingsActivity.OnBackPress, AccountMgrListener {

    private static final String TAG = ApplicationSettingsFragment.class.getSimpleName();
    // UI Elements.
    private SwitchCompat mSoundSwitch;
    private SwitchCompat mVibrateSwitch;
    private SwitchCompat mBgMonitorSwitch;
    private SwitchCompat mRemoteTimeoutSwitch;
    private RelativeLayout mLogLayout;
    private SwitchCompat mNightModeSwitch;
    private Button mNightModeStartTimeButton;
    private Button mNightModeEndTimeButton;
    private Spinner mFrequecySpinner;
    private SwitchCompat mFrequecySwitchCompat;
    private SwitchCompat mRichNotificationSwitch;
    private DropDownAdapter mDropDownAdapter;
    private Context mContext;
    /**
     * Loaded once, when the class is first used, from the application's resources, so
     * HubbleApplication.AppContext must already be set by then; the stored frequency setting is an
     * index into this array.
     */
    private static final String[] FREQUENCY_INTERVAL = HubbleApplication.AppContext.getResources().getStringArray(R.array.frequency_interval);
    private TextView mNotificationFrequecyHeading;
    private RadioButton mFahrenheit;
    private RadioButton mCentigrade;
    private RadioButton mRbTwelve;
    private RadioButton mRbTwentyfour;
    private SwitchCompat mPipModeSwitch;
    private RelativeLayout mAccountDeleteLayout;
    /**
     * Only one progress dialog is referenced at a time; displayProgressDialog closes a showing one
     * before it replaces it, and dismissDialog closes it when an account result arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shared by the delete prompt and the success and failure dialogs; each new dialog overwrites
     * it, so the button handlers close whichever dialog is current.
     */
    private AlertDialog mAlertDialog;
    private ProgressBar mLogProgressBar;

    /**
     * Bound before enableGDPRSetting runs, because the consent subscriptions set its checked state
     * as soon as they emit.
     */
    private SwitchCompat emailOptIn;
    private GDPRViewModel gdprViewModel;
    private SecureConfig settings = HubbleApplication.AppConfig;
    /**
     * Last known consent value for the marketing feature, taken from local or remote data.
     * saveGDPRChanges sends an update only when the switch differs from it.
     */
    private boolean currentStatus = false;
    /**
     * Set by onBackPressed so that the onStop that follows does not save the GDPR change a second
     * time; onStop clears it again.
     */
    private boolean isBackPressed = false;
    /**
     * Holds the local-consent subscription and the consent update subscription. Clearing it
     * disposes every subscription it holds at that moment.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Created in initialize; its callback points at this fragment only between onResume and
     * onPause.
     */
    private AccountManagement mAccountManagement;

    /**
     * Creates the fragment with an empty argument bundle.
     * 
     * @return the new fragment
     */
    public static ApplicationSettingsFragmentCopy newInstance() {
        ApplicationSettingsFragmentCopy fragment = new ApplicationSettingsFragmentCopy();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This method will inflate the application settings UI.
     * 
     * @param inflater This will use to inflate the layout resource ID.
     * @param container It contains other views and the parent object.
     * @param savedInstanceState It holds the activity's previous state when the activity was recreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initialize needs mContext, which onAttach sets before this runs, because the spinner
        // adapter is built with it.
        View settingsView = inflater.inflate(R.layout.app_settings_fragment, container, false);
        Bundle bundle = this.getArguments();
        initialize(settingsView);
        return settingsView;
    }

    /**
     * Returns the superclass's extras unchanged, so the view model is created the same way as with
     * the default.
     */
    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for reading and writing settings through its application context; handlers that use
        // it depend on the fragment still being attached.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to its host once detached.
        mContext = null;
    }

    /**
     * Binds the UI elements of the settings view and sets their listeners.
     * 
     * @param view The inflated settings view
     */
    private void initialize(View view) {

        TextView mDndLayout = view.findViewById(R.id.dnd_layout);
        TextView mGeoFencing = view.findViewById(R.id.geofencing_tv);
        emailOptIn = view.findViewById(R.id.agree_email);
        // Runs before most views are bound and starts the asynchronous consent load; its results
        // only touch emailOptIn, which is already bound at this point.
        enableGDPRSetting();
        mDndLayout.setOnClickListener(this);
        mGeoFencing.setOnClickListener(this);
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
        mCentigrade  = view.findViewById(R.id.rb_celsius);
        mCentigrade.setOnClickListener(this);
        mFahrenheit = view.findViewById(R.id.rb_fh);
        mFahrenheit.setOnClickListener(this);

        mFrequecySpinner = view.findViewById(R.id.notification_frequency_spinner);
        mNotificationFrequecyHeading = view.findViewById(R.id.notification_frequency_heading);
        // Each row shows one FREQUENCY_INTERVAL entry; the adapter also tracks which row gets the
        // tick mark.
        mDropDownAdapter = new DropDownAdapter(mContext, R.layout.notification_freq_spinner_item,
                FREQUENCY_INTERVAL);
        mFrequecySpinner.setAdapter(mDropDownAdapter);
        mAccountDeleteLayout = view.findViewById(R.id.account_delete_layout);
        mAccountDeleteLayout.setOnClickListener(this);
        // A negative offset of 150 dp, converted to pixels, draws the drop-down list above the
        // spinner's normal drop-down position.
        mFrequecySpinner.setDropDownVerticalOffset((int) -Util.dp2Px(BaseContext.getBaseContext(),150));
        mFrequecySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Stores the list position itself, not its label, so onStart can restore the
                // selection by index; the adapter's tick mark then moves to the same row.
                CommonUtils.setSettingValue(mContext.getApplicationContext(), "notification_freq_interval",
                        position);
                mDropDownAdapter.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mFrequecySwitchCompat = view.findViewById(R.id.notification_frequency_on_off_switch);
        mFrequecySwitchCompat.setOnCheckedChangeListener(this);
        mRichNotificationSwitch = view.findViewById(R.id.rich_notification_switch);
        mRichNotificationSwitch.setOnCheckedChangeListener(this);
        // Only enable pip mode on devices that support it
        if (Util.isPIPSupported(getActivity())) {
            // The switch field is set only here, so on devices without picture-in-picture it stays
            // null and its row is hidden; onStart checks for null before using it.
            mPipModeSwitch = view.findViewById(R.id.pip_mode_switch);
            mPipModeSwitch.setOnCheckedChangeListener(this);
        } else {
            view.findViewById(R.id.pip_mode_layout).setVisibility(View.GONE);
        }
        mAccountManagement = new AccountManagement();
        mLogProgressBar = view.findViewById(R.id.log_progressbar);
        // Stays hidden until a log send is started from the log row.
        mLogProgressBar.setVisibility(View.GONE);
    }

    /**
     * This method displays the progress dialog
     */
    private void displayProgressDialog() {
        // Closes a previous dialog that is still showing before making a new one, so no earlier
        // dialog is left open. The dialog cannot be cancelled by the user; only dismissDialog
        // closes it.
        if (null != mProgressDialog){
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(this.getResources().getString(R.string.processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // Saves the consent change now and marks it done, so the onStop that follows skips its own
        // save.
        isBackPressed = true;
        saveGDPRChanges();
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only changes made while the user is pressing the control get through; setChecked calls
        // such as those in onStart leave the button unpressed, so restoring state does not write
        // settings back or send analytics.
        if (!button.isPressed()) {
            return;
        }
        // Every setting below is written through the application context, so this requires the
        // fragment to be attached.
        Context context = mContext.getApplicationContext();
        switch (button.getId()) {
            case R.id.sound_on_off_switch:
                // Added Analytics
                CommonUtils.setSettingInfo(context, "bool_notify_by_sound", isChecked);
                // Sound and vibrate both send the same analytics event id.
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3016L);
                break;
            case R.id.vibrate_on_off_switch:
                // Added Analytics
                CommonUtils.setSettingInfo(context, "bool_notify_by_vibrate", isChecked);
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3016L);
                break;
            case R.id.bgmonitor_on_off_switch:
                // Added Analytics
                CommonUtils.setSettingInfo(context, "background_monitoring", isChecked);
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3017L);
                break;
            case R.id.timeout_on_off_switch:
                CommonUtils.setSettingInfo(context, "should_video_view_timeout", isChecked);
                break;
            case R.id.nightmode_on_off_switch:
                CommonUtils.setSettingInfo(context, "is_night_mode_enable", isChecked);
                // Each time night mode is switched on, both times are reset to 2100 and 600 in
                // HHMM form, which getTimeFromInt shows as "09:00 PM" and "06:00 AM", and any
                // earlier custom times are overwritten. Switching off only disables the buttons
                // and keeps the stored times.
                if (isChecked) {
                    mNightModeStartTimeButton.setEnabled(true);
                    mNightModeEndTimeButton.setEnabled(true);
                    CommonUtils.setSettingValue(context, "night_mode_start", 2100);
                    CommonUtils.setSettingValue(context, "night_mode_end", 600);
                    mNightModeStartTimeButton.setText(getTimeFromInt(2100));
                    mNightModeEndTimeButton.setText(getTimeFromInt(600));
                } else {
                    mNightModeStartTimeButton.setEnabled(false);
                    mNightModeEndTimeButton.setEnabled(false);
                }
                break;

            // Shows or hides the interval spinner and recolours its heading; the chosen interval
            // index is kept either way, so turning it back on restores the last choice.
            case R.id.notification_frequency_on_off_switch:
                if (isChecked) {
                   mFrequecySpinner.setVisibility(View.VISIBLE);
                   mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_blue));
                   CommonUtils.setSettingInfo(context, "notification_freq_enabled", true);
                } else {
                    mFrequecySpinner.setVisibility(View.GONE);
                    mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_gray));
                    CommonUtils.setSettingInfo(context, "notification_freq_enabled", false);
                }
                break;
            case R.id.rich_notification_switch:
                CommonUtils.setSettingInfo(context, "rich_notification", isChecked);
                break;
            case R.id.pip_mode_switch:
                if (isChecked) {
                    // Check if permission is granted else take the user to the
                    // settings screen
                    if (Util.isPIPModePermissionAllow(getActivity())) {
                        CommonUtils.setSettingInfo(context, "pip_mode", true);
                    } else {
                        // Without permission the setting is not saved; a snackbar offers an OK
                        // action that opens the system picture-in-picture settings page for this
                        // app's package.
                        if (getActivity() != null) {
                            PublicDefine.showSnackBar(getActivity(), getActivity().findViewById(R.id.root_view), getResources().getString(R.string.allow_pip_mode), getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (getActivity() != null) {
                                        Intent i = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                                                Uri.parse("package:" + getActivity().getPackageName()));
                                        getActivity().startActivity(i);
                                    }
                                }
                            });
                        }
                        // The listener is detached while the switch is forced back off, so this
                        // handler does not run again for the revert; it is reattached right after.
                        mPipModeSwitch.setOnCheckedChangeListener(null);
                        mPipModeSwitch.setChecked(false);
                        mPipModeSwitch.setOnCheckedChangeListener(this);
                    }
                } else {
                    CommonUtils.setSettingInfo(context, "pip_mode", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_time_button: {
                // The end-time picker always opens at 06:00 in 12-hour mode, whatever time is
                // stored.
                int hourOfDay = 6;
                int minuteOfDay = 0;
                TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), R.style.CustomAlertDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String amPm = "PM";
                                int nHour = 0;
                                // Converts the 24-hour value for display: 0 to 11 stay as they are
                                // with AM, 12 stays 12 with PM, and 13 to 23 lose 12 with PM; for
                                // example 0 gives "00" and 18 gives "06 PM".
                                if(hourOfDay < 12) {
                                    amPm = "AM";
                                    nHour = hourOfDay;
                                } else if(hourOfDay != 12) {
                                    nHour = hourOfDay - 12;
                                } else if(hourOfDay == 12) {
                                    nHour = hourOfDay;
                                }
                                String nMinute = String.format(Locale.ENGLISH, "%02d", minute);
                                String nHourString = String.format(Locale.ENGLISH,"%02d", nHour);
                                mNightModeEndTimeButton.setText(nHourString + ":" + nMinute + " " + amPm);
                                
                                // The stored value is the 24-hour hour followed by the padded
                                // minutes: 6:30 becomes "6" + "30", so 630; 0:05 becomes "005",
                                // which parses to 5. getTimeFromInt reads this HHMM form.
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(hourOfDay);
                                buffer.append(nMinute);
                                int endTime = Integer.parseInt(buffer.toString());
                                CommonUtils.setSettingValue(mContext.getApplicationContext(), "night_mode_end", endTime);
                            }
                        }, hourOfDay, minuteOfDay, false);
                // An empty layout stands in as the title, so the picker is shown without its
                // default title.
                if (getActivity() != null)
                    mTimePicker.setCustomTitle(new LinearLayout(getActivity()));
                mTimePicker.show();
                break;
            }
            case R.id.start_time_button: {
                // The start-time picker always opens at 21:00 and stores its choice the same way,
                // e.g. 21:45 becomes "21" + "45", so 2145.
                int hourOfDay = 21;
                int minuteOfDay = 0;
                TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), R.style.CustomAlertDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String amPm = "PM";
                                int nHour = 0;
                                if(hourOfDay < 12) {
                                    amPm = "AM";
                                    nHour = hourOfDay;
                                } else if(hourOfDay != 12) {
                                    nHour = hourOfDay - 12;
                                } else if(hourOfDay == 12){
                                    nHour = hourOfDay;
                                }
                                String nMinute = String.format(Locale.ENGLISH, "%02d", minute);
                                String nHourString = String.format(Locale.ENGLISH,"%02d", nHour);
                                mNightModeStartTimeButton.setText(nHourString + ":" + nMinute + " " + amPm);
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(hourOfDay);
                                buffer.append(nMinute);
                                int startTime = Integer.parseInt(buffer.toString());
                                CommonUtils.setSettingValue(mContext.getApplicationContext(), "night_mode_start", startTime);
                            }
                        }, hourOfDay, minuteOfDay, false);
                if (getActivity() != null)
                    mTimePicker.setCustomTitle(new LinearLayout(getActivity()));
                mTimePicker.show();
                break; }

            case R.id.sendlogs_txt:
                if (this.getActivity() != null) {
                    // The click listener is removed until the send finishes, so repeated taps
                    // cannot start more than one send while the indeterminate progress bar shows.
                    mLogLayout.setOnClickListener(null);
                    mLogProgressBar.setVisibility(View.VISIBLE);
                    mLogProgressBar.setIndeterminate(true);
                    mLogProgressBar.invalidate();
                    // The Handler is bound to the thread running this click, so after a one-second
                    // delay the runnable sends the logs, hides the bar and restores the listener
                    // on that same thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.sendApplicationLog(getActivity());
                            mLogProgressBar.setVisibility(View.INVISIBLE);
                            mLogLayout.setOnClickListener(ApplicationSettingsFragmentCopy.this);
                        }
                    }, 1000);
                }
                // Added Analytics
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3028L);
                break;
            case R.id.rb_twelve:
                // Only the tapped button is checked here; the boolean stored under "timefomat_12"
                // is true for the 12-hour format and false for 24-hour.
                mRbTwelve.setChecked(true);
                CommonUtils.setSettingInfo(mContext.getApplicationContext(), "timefomat_12", true);
                break;
            case R.id.rb_twentyfour:
                mRbTwentyfour.setChecked(true);
                CommonUtils.setSettingInfo(mContext.getApplicationContext(), "timefomat_12", false);
                break;
            case R.id.rb_celsius:
    //check for analytics
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3018L);
                // 1 stores Celsius and 0 Fahrenheit, the same coding onStart reads back. Both
                // buttons are set by hand so only one stays checked.
                settings.putInt("int_tempUnit", 1);
                mCentigrade.setChecked(true);
                mFahrenheit.setChecked(false);
                break;
            case R.id.rb_fh:
    //check for analytics
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3018L);
                settings.putInt("int_tempUnit", 0);
                mFahrenheit.setChecked(true);
                mCentigrade.setChecked(false);
                break;
            case R.id.geofencing_tv:
                // Added Analytics
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3030L);
                if (getActivity() != null) {
                    // The host is assumed to be ApplicationSettingsActivity; the geofence screen
                    // is swapped in through its switchFragment method.
                    ApplicationSettingsActivity settingActivity = (ApplicationSettingsActivity) getActivity();
                    settingActivity.switchFragment(GeoFenceFragment.newInstance(), true);
                }
                break;
            case R.id.dnd_layout:
                // Added Analytics
                HubbleApplication.getAnalyticsManager().trackUnoCoreEvent(3027L);
                // Do-not-disturb settings open in their own activity rather than as a fragment
                // inside this one.
                Intent dndIntent = new Intent(getActivity(), DoNotDisturbActivity.class);
                startActivity(dndIntent);
                break;

            // Shows the instructions for deleting the account first; nothing is sent unless the
            // user taps proceed, and the dialog can also be cancelled.
            case R.id.account_delete_layout:
                // Alert dialog which gives the user instruction on how to delete account
                mAlertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme).setTitle(this.getResources().getString(R.string.account_delete)).setMessage(HtmlCompat.fromHtml(this.getResources().getString(R.string.account_delete_request), HtmlCompat.FROM_HTML_MODE_COMPACT)).setPositiveButton(this.getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog stays up until onUserLoginStatus or onErrorResponse
                        // dismisses it.
                        displayProgressDialog();
                        // The request carries the stored portal token, which is null if none is
                        // saved, and a fixed reason text.
                        DeleteAccount deleteAccount = new DeleteAccount();
                        deleteAccount.setAuthToken(HubbleApplication.AppConfig.getString("string_PortalToken", null));
                        deleteAccount.setReason(getResources().getString(R.string.account_deletion_message));
                        // The result is reported through this fragment's AccountMgrListener
                        // callbacks, registered in onResume.
                        mAccountManagement.deleteUserAccountRequest(deleteAccount);
                    }
                }).setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes whatever dialog mAlertDialog currently holds, which is this
                        // prompt.
                        if (null != mAlertDialog) {
                            if (mAlertDialog.isShowing()) {
                                mAlertDialog.dismiss();
                            }
                        }
                    }
                }).setCancelable(true).create();
                mAlertDialog.show();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops account results from reaching the fragment while it is not in the foreground.
        mAccountManagement.unRegisterCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for account results each time the screen comes forward and records the screen
        // view for analytics.
        mAccountManagement.registerCallback(this);
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "App Settings");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores every control from stored settings on each start. Defaults: sound, video
        // timeout and rich notifications on; vibrate, background monitoring, night mode and
        // frequency limit off; interval index 0.
        Context context = mContext.getApplicationContext();
        mSoundSwitch.setChecked(CommonUtils.getSettingInfo(context, "bool_notify_by_sound", true));
        mVibrateSwitch.setChecked(CommonUtils.getSettingInfo(context, "bool_notify_by_vibrate", false));
        mBgMonitorSwitch.setChecked(CommonUtils.getSettingInfo(context, "background_monitoring", false));
        mRemoteTimeoutSwitch.setChecked(CommonUtils.getSettingInfo(context, "should_video_view_timeout", true));
        mRichNotificationSwitch.setChecked(CommonUtils.getSettingInfo(context, "rich_notification", true));
        // The stored value is used only while permission is still granted; if it was revoked in
        // system settings the switch shows off, while the stored value is left as it was.
        if (mPipModeSwitch != null) {
            if (Util.isPIPModePermissionAllow(getActivity())) {
                mPipModeSwitch.setChecked(CommonUtils.getSettingInfo(context, "pip_mode", true));
            } else {
                mPipModeSwitch.setChecked(false);
            }
        }
        // Read now and applied at the end, after the other controls.
        boolean isNightModeEnable = CommonUtils.getSettingInfo(context, "is_night_mode_enable", false);

        boolean isFrequecyIntervalEnable = CommonUtils.getSettingInfo(context, "notification_freq_enabled", false);
        int frequecyInterval = CommonUtils.getSettingValue(context, "notification_freq_interval", 0);

        // 0 is Fahrenheit, 1 (default) is Celsius
        if (settings.getInt("int_tempUnit", 1) == 0) {
            // A stored 0 means Fahrenheit; any other value, including the default 1, shows
            // Celsius.
            mFahrenheit.setChecked(true);
            mCentigrade.setChecked(false);
        } else {
            mFahrenheit.setChecked(false);
            mCentigrade.setChecked(true);
        }

        // If the 12-hour flag is missing or false, the 24-hour button is checked.
        if(CommonUtils.getSettingInfo(context, "timefomat_12", false)) {
            mRbTwelve.setChecked(true);
        } else {
            mRbTwentyfour.setChecked(true);
        }

        mFrequecySwitchCompat.setChecked(isFrequecyIntervalEnable);

       if(isFrequecyIntervalEnable) {
           mFrequecySpinner.setVisibility(View.VISIBLE);
           mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_blue));
       } else {
           mFrequecySpinner.setVisibility(View.GONE);
           mNotificationFrequecyHeading.setTextColor(getResources().getColor(R.color.text_gray));
       }
        // The spinner selection and the adapter's tick mark are both set from the stored index, so
        // the drop-down shows the saved choice as ticked.
        mFrequecySpinner.setSelection(frequecyInterval);
        mDropDownAdapter.setSelection(frequecyInterval);
        if (isNightModeEnable) {
            // The listener is detached while the switch is set, so restoring the state does not
            // reach onCheckedChanged.
            mNightModeSwitch.setOnCheckedChangeListener(null);
            mNightModeSwitch.setChecked(true);
            mNightModeSwitch.setOnCheckedChangeListener(this);
            mNightModeStartTimeButton.setEnabled(true);
            mNightModeEndTimeButton.setEnabled(true);
            // Only read when night mode is on; these are the HHMM values written by the switch or
            // the time pickers.
            int startTime = CommonUtils.getSettingValue(context, "night_mode_start");
            int endTime = CommonUtils.getSettingValue(context, "night_mode_end");
            mNightModeStartTimeButton.setText(getTimeFromInt(startTime));
            mNightModeEndTimeButton.setText(getTimeFromInt(endTime));
        }
    }

    /**
     * Formats a time stored as HHMM into a 12-hour string.
     * 
     * @param time The time as an integer in HHMM form.
     * @return The time as "hh:mm AM/PM".
     */
    private String getTimeFromInt(int time) {
        // Splits HHMM form: 2130 gives hour 21 and minute 30, which becomes "09:30 PM"; 600 gives
        // "06:00 AM", 1215 gives "12:15 PM", and 30 gives "00:30 AM".
        int nHour = time / 100;
        int nMinute = time % 100;
        String amPm="PM";
        // Hours 13 to 23 drop 12 and keep PM, 12 stays as PM, and 0 to 11 become AM unchanged.
        if(nHour > 12){
            nHour=nHour-12;
        } else if(nHour == 12) {
            amPm = "PM";
        } else {
            amPm="AM";
        }
        // Single digits get a leading zero, so minute 5 shows as "05" and hour 9 as "09".
        String nMinuteS = String.valueOf(nMinute);
        if (nMinuteS.length() == 1) {
            nMinuteS = "0" + nMinuteS;
        }

        String nHourS=String.valueOf(nHour);
        if (nHourS.length() == 1) {
            nHourS = "0" + nHourS;
        }
        return nHourS+ ":"+ nMinuteS + " " + amPm;
    }

    @Override
    public void onStop() {
        // Saves the consent change when the screen is left some other way than back; after a back
        // press onBackPressed has already saved it, and the flag is reset either way.
        if(!isBackPressed) {
            saveGDPRChanges();
        }
        isBackPressed = false;
        super.onStop();
    }

    @Override
    public void onUserLoginStatus(final accountMgmtEvent event, String data) {
        // Any account result closes the progress dialog; only a successful deletion shows the
        // confirmation.
        dismissDialog();
        if(event == accountMgmtEvent.USER_ACCOUNT_DELETION_SUCCESS) {
            //Success alert dialog
            AlertDialog.Builder accountAlertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
            accountAlertDialog.setTitle(R.string.account_delete_initiated);
            accountAlertDialog.setMessage(HtmlCompat.fromHtml(this.getResources().getString(R.string.account_delete_confirmation), HtmlCompat.FROM_HTML_MODE_COMPACT));
            accountAlertDialog.setCancelable(true);
            accountAlertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != mAlertDialog) {
                        if (mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                    }
                }
            });

            // Stored in mAlertDialog so its OK button dismisses this dialog and not the earlier
            // prompt.
            mAlertDialog = accountAlertDialog.create();
            mAlertDialog.show();
        }
    }

    /**
     * Account-exists and offer results are not used by this screen.
     */
    @Override
    public void onAccountExistStatus(accountMgmtEvent event, String data) {

    }

    @Override
    public void onCheckUserOfferStatus(accountMgmtEvent event, CheckOffersForUserResponse data) {

    }

    @Override
    public void onErrorResponse(accountMgmtEvent event, VolleyError ex) {
        // Any error closes the progress dialog, but only a failed deletion shows the error
        // message.
        dismissDialog();
        if(event == accountMgmtEvent.USER_ACCOUNT_DELETION_FAILURE) {
            //Failure alert dialog
            AlertDialog.Builder accountAlertDialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
            accountAlertDialog.setTitle(R.string.account_delete);
            accountAlertDialog.setMessage(R.string.error_counter);
            accountAlertDialog.setCancelable(true);
            accountAlertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //take the user back to the settings screen
                    if(null != mAlertDialog) {
                        if (mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                    }
                }
            });
            // Replaces the earlier prompt in mAlertDialog so its OK button closes this dialog.
            mAlertDialog = accountAlertDialog.create();
            mAlertDialog.show();
        }
    }

    /**
     * Keeps the attached activity as the fragment's context.
     * 
     * @param activity The activity the fragment is attached to
     */
    @Override
    public void onAttach(Activity activity) {
        // Sets the same context field as onAttach(Context), so either attach path leaves mContext
        // set.
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Spinner adapter that marks the selected interval in the drop-down list with a tick drawable
     * at the end of the row.
     */
    public class DropDownAdapter extends ArrayAdapter<String> {
        private String[] myArray;
        /**
         * -1 until setSelection is called, so no row shows a tick before then.
         */
        private int mSelectedIndex = -1;

        public DropDownAdapter(Context context, int textviewid, String[] mydata) {
            super(context, textviewid, mydata);
            myArray = mydata;
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull  ViewGroup parent) {
            // Each drop-down row is inflated from the dropdown item layout using the host
            // activity's inflater; with no activity attached it returns null.
            if (getActivity() != null) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.notification_freq_spinner_dropdown_item, null);
                CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
                textView.setText(myArray[position]);
                // Only the row matching the stored selection gets the tick; every other row has
                // its drawables cleared.
                if (position == mSelectedIndex) {
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, R.drawable.ic_tick_mark, 0);
                } else  {
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, 0, 0);
                }
                return view;
            }
            return null;
        }

        /**
         * Records the index and redraws the list so the tick moves to the new row.
         */
        public void setSelection(int position) {
            mSelectedIndex = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Runs after local consents are loaded and compares the remote marketing consent with
     * currentStatus; when they differ, the remote value wins and is shown in the switch and saved
     * locally.
     */
    private void checkRemoteConsent()  {
        String portalToken = settings.getString("string_PortalToken",null);
        gdprViewModel.getRemoteConsentList(portalToken).observe(getViewLifecycleOwner(), remoteFeatures -> {
            // A null list means no remote data yet, so nothing changes.
            if(remoteFeatures == null) {
                return;
            }
            for (Features feature: remoteFeatures) {
                // Only the marketing feature is used; other remote features are skipped.
                if(feature.getFeature().equals("UNO_Marketing")) {
                    // Leaves the whole callback once the marketing value matches, so later entries
                    // in the list are not looked at.
                    if(currentStatus == feature.getConsent()) {
                        //no change
                        return;
                    }
                    emailOptIn.setChecked(feature.getConsent());
                    currentStatus = feature.getConsent();
                    Features[] features = new Features[1];
                    features[0] = feature;
                    // Saved as not dirty because the value came from the server.
                    updateLocalDatabase(features, false);
                }
            }
        });
    }

    /**
     * Replaces each feature's row by deleting it by name and then inserting all the new rows
     * together; isDirty is true only for a change that failed to reach the server.
     */
    private void updateLocalDatabase(Features[] features, boolean isDirty) {
        List<Consent> consents = new ArrayList<>();
        for (Features feature: features) {
            // Deleting first keeps a single consent row for each feature.
            gdprViewModel.deleteConsent(feature.getFeature());
            Consent transformConsent = new Consent();
            transformConsent.setFeature(feature.getFeature());
            transformConsent.setConsent(feature.getConsent());
            transformConsent.setDirty(isDirty);
            consents.add(transformConsent);
        }
        gdprViewModel.insertAllConsents(consents);
        // Clearing the CompositeDisposable here also ends the subscription made in
        // updateFromLocal, while subscriptions added to it later still run.
        compositeDisposable.clear();
    }

    /**
     * Loads stored consents on an io thread and applies them on the main thread, setting both
     * currentStatus and the switch from the marketing entry before the remote check runs.
     */
    private void updateFromLocal() {
        Disposable dispose = gdprViewModel.getAllConsents().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consents -> {
                    for (Consent consent: consents) {
                        if(consent.getFeature().equals(
                                "UNO_Marketing")) {
                            boolean checked = consent.isConsent();
                            currentStatus = checked;
                            emailOptIn.setChecked(checked);
                        }
                    }
                    // Called after every local emission, so the remote comparison always starts
                    // from the latest local value.
                    checkRemoteConsent();
                });
        // Kept so a later clear in updateLocalDatabase or in saveGDPRChanges disposes this
        // subscription.
        compositeDisposable.add(dispose);
}

    private void enableGDPRSetting() {
        // The view model is scoped to this fragment, so it lives as long as the fragment does.
        gdprViewModel = ViewModelProviders.of(this).get(GDPRViewModel.class);
        updateFromLocal();
    }

    /**
     * Sends the opt-in choice to the server only when it differs from currentStatus; success
     * stores it locally as not dirty, and failure stores it as dirty.
     */
    private void saveGDPRChanges() {
        boolean checked = emailOptIn.isChecked();
        if(currentStatus != checked) {
            Features remoteFeature = new Features();
            remoteFeature.setFeature("UNO_Marketing");
            remoteFeature.setConsent(checked);
            Features[] features = new Features[1];
            features[0] = remoteFeature;
            String portalToken = settings.getString("string_PortalToken",null);
            // Both the request and its callbacks run on io threads, and none of them touch views.
            gdprViewModel.updateConsentList(portalToken, features)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            s -> updateLocalDatabase(features, false),
                            throwable -> {
                                String message = "Error:"
                                        + throwable.getMessage();
                                // The error text is built but never shown; the choice is still
                                // kept locally, flagged dirty.
                                updateLocalDatabase(features,true);
                            },
                            () -> compositeDisposable.clear(),
                            disposable -> compositeDisposable.add(disposable)
                    );
            // Updated right away, before the server answers, so a second call before the result
            // does not send the same change again.
            currentStatus = checked;
        }
    }

    /**
     * Closes the account-progress dialog if it is showing; safe to call when none was ever
     * created.
     */
    private void dismissDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
