/*
 * Runs the free-trial offer flow for a camera. It shows an offer dialog, asks the device service
 * to enable the trial, reports the result in success or failure dialogs, and shows reminder and
 * feedback dialogs near the trial's end. Limits such as how many times to show the offer, the wait
 * between showings and the days-left trigger come from remote config strings parsed as integers.
 * Per-device counters and timestamps are kept through SubscriptionUtil, keyed by regId. The
 * instance keeps each dialog it opens in a field so the dismiss methods can close them, and a
 * visibility flag controls whether network callbacks may show dialogs.
 */
package com.jalbebex.subscription;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceFreeTrialDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.jalbebex.ui.ViewFinderFragment;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.util.SubscriptionUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FreeTrialOfferUtil {
    private final String TAG = "FreeTrialOfferUtil";
    /**
     * Spinner shown while enableFreeTrial waits on the network; dismissEnableProgressDialog and
     * dismissAllDialog close it and reset it to null.
     */
    private Dialog mEnableProgressDialog;
    private FreeTrialSuccessDialog mFreeTrialSuccessDialog;
    private FreeTrialFailureDialog mFreeTrialFailureDialog;
    private Dialog mFreeTrialProgressDialog;
    private Dialog mFreeTrialOfferDialog;
    private Dialog mFreeTrialOfferFeedbackDialog;
    private Context mContext;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set to true by the constructor and changed only through setFragmentVisibility;
     * enableFreeTrial shows its success dialog, and its error-path failure dialog, only while this
     * is true.
     */
    private boolean mIsFragmentVisible = false;

    public FreeTrialOfferUtil(Context context) {
        mContext = context;
        // Fetched once here and read by the check methods; submitFeedBack and the offer dialog's
        // cancel handler fetch the config again from the util instead of using this field.
        mFirebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();
        mIsFragmentVisible = true;
    }

    /**
     * Dismisses only a dialog that is showing, but always nulls the field, so a second call does
     * nothing.
     */
    private void dismissEnableProgressDialog() {
        if (mEnableProgressDialog != null && mEnableProgressDialog.isShowing()) {
            mEnableProgressDialog.dismiss();
        }
        mEnableProgressDialog = null;
    }

    private Spanned getSpannedText(String text) {
        return Html.fromHtml(text);
    }

    /**
     * The chosen reason is kept in a one-element array so the anonymous listeners below can
     * replace it. It starts as the first option's code, so submitting without touching the radio
     * group sends "_BUSY".
     */
    private void showFeedBackDialog(String regId) {
        final String[] feedback = {""};
        feedback[0] = getStringFeedBack(R.id.radiobutton_free_trial_expiry_dialog_feedback_one);
        Context context = mContext;
        // Persisted before the context check, so the flag is set even when no dialog can be built;
        // the offer dialog's cancel handler reads it to open this dialog at most once.
        SubscriptionUtil.setFreeTrialOfferFeedbackDialogShow(true, regId);
        if (context != null) {
            mFreeTrialOfferFeedbackDialog = new Dialog(context);
            //setup dialog
            mFreeTrialOfferFeedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mFreeTrialOfferFeedbackDialog.setContentView(R.layout.your_free_is_over_feedback);
            mFreeTrialOfferFeedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Hides the fifth option, so "_COST" cannot be picked from this dialog.
            View _costView = mFreeTrialOfferFeedbackDialog.findViewById(R.id.radiobutton_free_trial_expiry_dialog_feedback_five);
            _costView.setVisibility(View.GONE);

            TextView headerTextView = (TextView) mFreeTrialOfferFeedbackDialog.findViewById(R.id.free_trial_text);
            headerTextView.setText(BaseContext.getBaseContext().getString(R.string.free_trial_offer_feedback_test));

            //set the submit button click
            mFreeTrialOfferFeedbackDialog.findViewById(R.id.free_trial_expiry_feedback_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) mFreeTrialOfferFeedbackDialog.findViewById(R.id.edittext_free_trial_expiry_dialog_feedback);

                    // The text field is visible only while the sixth option is checked, so typed
                    // text is appended to its code, e.g. "_OTHER:" plus "abc" gives "_OTHER:abc";
                    // for other options only the code is sent.
                    if (editText.getVisibility() == View.VISIBLE) {
                        String vendor = editText.getText().toString().trim();
                        submitFeedBack(feedback[0] + vendor, regId);
                    } else {
                        submitFeedBack(feedback[0], regId);
                    }

                    // Uses dismiss rather than cancel, so the cancel listener below does not also
                    // submit "_BUSY".
                    dismissFeedbackDialog();
                }
            });

            //setup the radio group stuff
            RadioGroup radioGroup = (RadioGroup) mFreeTrialOfferFeedbackDialog.findViewById(R.id.radiogroup_free_trial_expiry_dialog_feedback);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each change of selection replaces the stored code; the field is shown or
                    // hidden so the submit handler knows whether to read it.
                    feedback[0] = getStringFeedBack(checkedId);

                    //show the edittext in case the user click _Other option
                    if (checkedId == R.id.radiobutton_free_trial_expiry_dialog_feedback_six) {
                        mFreeTrialOfferFeedbackDialog.findViewById(R.id.edittext_free_trial_expiry_dialog_feedback).setVisibility(View.VISIBLE);
                    }
                    //hiding the edittext in case the user uncheck _OTHER option and switch to another option
                    else {
                        mFreeTrialOfferFeedbackDialog.findViewById(R.id.edittext_free_trial_expiry_dialog_feedback).setVisibility(View.GONE);
                    }
                }
            });

            // Back press or an outside touch discards any selection and submits "_BUSY", which
            // restarts the offer cycle as in submitFeedBack.
            mFreeTrialOfferFeedbackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    feedback[0] = getStringFeedBack(R.id.radiobutton_free_trial_expiry_dialog_feedback_one);
                    submitFeedBack(feedback[0], regId);
                }
            });

            mFreeTrialOfferFeedbackDialog.setCancelable(true);
            mFreeTrialOfferFeedbackDialog.show();
        }
    }

    /**
     * Only "_BUSY", compared without case, changes state; an empty string or any other code does
     * nothing. For busy, the shown count goes back to 0 and the last-shown time is set in the
     * future. For example, an interval of "7" stores now + 7 × 86,400,000 = now + 604,800,000 ms.
     */
    private void submitFeedBack(String feedBack, String regId) {
        if (!"".equals(feedBack)) {
            // a "busy" answer restarts the offer cycle after the configured interval
            if (feedBack.equalsIgnoreCase("_BUSY")) {
                SubscriptionUtil.setFreeTrialOfferDialogShownCount(0, regId);
                FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();

                // Integer.valueOf throws NumberFormatException if the config value is empty or not
                // numeric; the value is read as days here, unlike the hour-based availability
                // interval.
                long mInterval = Integer.valueOf(firebaseRemoteConfig.getString("free_trial_cycle_over_interval_period"));
                long mLastDisplayTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(mInterval);
                SubscriptionUtil.setLastFreeTrialOfferDialogShownLong(mLastDisplayTime, regId);
            }
        }
    }

    /**
     * Maps a radio button id to its reason code; an unknown id returns "", which submitFeedBack
     * ignores.
     */
    private String getStringFeedBack(int index) {
        String feedback = "";
        switch (index) {
            case R.id.radiobutton_free_trial_expiry_dialog_feedback_one:
                feedback = "_BUSY";
                break;
            case R.id.radiobutton_free_trial_expiry_dialog_feedback_two:
                feedback = "_FAMILIARITY";
                break;
            case R.id.radiobutton_free_trial_expiry_dialog_feedback_three:
                feedback = "_NOT_INTERESTED";
                break;
            case R.id.radiobutton_free_trial_expiry_dialog_feedback_four:
                feedback = "_PRIVACY";
                break;
            case R.id.radiobutton_free_trial_expiry_dialog_feedback_five:
                feedback = "_COST";
                break;
            case R.id.radiobutton_free_trial_expiry_dialog_feedback_six:
                feedback = "_OTHER:";
                break;
        }

        return feedback;
    }

    /**
     * Shows the reminder once for each new, lower days-left value inside the configured window; a
     * stored -1 means it was never shown. With config 3: daysLeft 5 shows nothing; daysLeft 3 with
     * -1 stored saves 3 and shows; 3 again is skipped because 3 > 3 is false; 2 shows again. The
     * dialog is built on mContext, not on the context argument.
     */
    public void checkAndShowFreeTrialInProgressDialog(Context context, String regId, int daysLeft, String model) {
        int lastShownDay = SubscriptionUtil.getFreeTrialProgressDialogShownDaysLeft(regId);

        int daysFromremoteConfig = Integer.valueOf(mFirebaseRemoteConfig.getString("free_trial_days_left_count"));
        StringBuilder builder = new StringBuilder();
        builder.append("Last shown day is ").append(lastShownDay).append(" daysFromremoteConfig ").append(daysFromremoteConfig);
        if (daysLeft <= daysFromremoteConfig) {
            if (lastShownDay == -1 || (lastShownDay > daysLeft)) {
                // Saved before showing, so a repeat call for the same day is skipped even if the
                // dialog is then dismissed.
                SubscriptionUtil.setFreeTrialProgressDialogShownDaysLeft(daysLeft, regId);
                showFreeTrialInProgressDialog(mContext, daysLeft, model);
            }
        }

    }

    /**
     * Only updates the per-device counter. Once the count reaches the configured limit it does
     * nothing. Otherwise, if at least the configured number of hours has passed since the last
     * recorded display, it adds one and saves the count. Example with limit 3 and interval 24:
     * count 1 and last shown 30 hours ago gives count 2; 10 hours ago leaves it unchanged. The
     * listener, trial days and times arguments are not read here.
     */
    public void checkAndShowsFTOfferDialogForCamera(String regId, final FreeTrialListener freeTrialListener, int freeTrialDays, int times) {
        int dialogShownCount = SubscriptionUtil.getFreeTrialOfferDialogShownCount(regId);
        int dialogCount = Integer.valueOf(mFirebaseRemoteConfig.getString("viewfinder_free_trial_availability_show_dialog_num_times"));
        if (dialogShownCount >= dialogCount) {
            //DO NOTHING
        } else {
            long mLastDisplayTime = SubscriptionUtil.getLastFreeTrialOfferDialogShownLong(regId);
            long mInterval = Integer.valueOf(mFirebaseRemoteConfig.getString("free_trial_availability_interval_period"));
            long nowTime = System.currentTimeMillis();
            // A future timestamp saved by submitFeedBack makes this difference negative, so the
            // count stays put until that time plus the interval has passed.
            if (nowTime - mLastDisplayTime >= TimeUnit.HOURS.toMillis(mInterval)) {
                dialogShownCount += 1;
                SubscriptionUtil.setFreeTrialOfferDialogShownCount(dialogShownCount, regId);
            } else {
                //Wait for the interval to be over
            }
        }
    }

    /**
     * Closes the offer, feedback, enable-progress, success and failure dialogs and nulls each
     * field; the reminder dialog in mFreeTrialProgressDialog is handled by dismissProgressDialog.
     */
    public void dismissAllDialog() {
        if (mFreeTrialOfferDialog != null && mFreeTrialOfferDialog.isShowing()) {
            mFreeTrialOfferDialog.dismiss();
        }
        mFreeTrialOfferDialog = null;
        if (mFreeTrialOfferFeedbackDialog != null && mFreeTrialOfferFeedbackDialog.isShowing()) {
            mFreeTrialOfferFeedbackDialog.dismiss();
        }
        mFreeTrialOfferFeedbackDialog = null;

        if (mEnableProgressDialog != null && mEnableProgressDialog.isShowing()) {
            mEnableProgressDialog.dismiss();
        }
        mEnableProgressDialog = null;
        if (mFreeTrialSuccessDialog != null && mFreeTrialSuccessDialog.isShowing()) {
            mFreeTrialSuccessDialog.dismiss();
        }
        mFreeTrialSuccessDialog = null;
        if (mFreeTrialFailureDialog != null && mFreeTrialFailureDialog.isShowing()) {
            mFreeTrialFailureDialog.dismiss();
        }
        mFreeTrialFailureDialog = null;
    }

    /**
     * The field is reset only when the dialog was showing; a reference to a dialog that is not
     * showing is kept.
     */
    public void dismissFeedbackDialog() {
        if (mFreeTrialOfferFeedbackDialog != null && mFreeTrialOfferFeedbackDialog.isShowing()) {
            mFreeTrialOfferFeedbackDialog.dismiss();
            mFreeTrialOfferFeedbackDialog = null;
        }
    }

    /**
     * Like dismissFeedbackDialog, this nulls the reference only when the reminder was showing.
     */
    public void dismissProgressDialog() {
        if (mFreeTrialProgressDialog != null && mFreeTrialProgressDialog.isShowing()) {
            mFreeTrialProgressDialog.dismiss();
            mFreeTrialProgressDialog = null;
        }
    }

    /**
     * Shows a progress dialog, then asks DeviceManagerService to enable the trial for regId with
     * the stored portal token, which is empty if none is saved. On status 200 while visible, it
     * shows the success dialog, turns on motion video recording, then refreshes the device list
     * and passes the refreshed Device to the listener. A null response or another status shows the
     * failure dialog; a Volley error shows it only while visible.
     */
    public void enableFreeTrial(final String regId, final FreeTrialListener freeTrialListener, final int freeTrialDays) {
        mEnableProgressDialog = ProgressDialog.show(mContext, null, BaseContext.getBaseContext().getString(R.string.free_trial_enable_progress));
        String token = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        // Created before the request so the response callback can call enableMotionVideoRecording
        // on it.
        final SubscriptionCommandUtil subscriptionUtil = new SubscriptionCommandUtil(mContext, token);
        DeviceManagerService.getInstance(mContext).enableFreeTrailOnDevice(new DeviceID(token, regId), new Response.Listener<DeviceFreeTrialDetails>() {
                    @Override
                    public void onResponse(DeviceFreeTrialDetails deviceFreeTrialDetails) {
                        dismissEnableProgressDialog();
                        if (deviceFreeTrialDetails != null && deviceFreeTrialDetails.getStatus() == 200 && mIsFragmentVisible) {
                            mFreeTrialSuccessDialog = new FreeTrialSuccessDialog(mContext, freeTrialDays);
                            mFreeTrialSuccessDialog.show();
                            subscriptionUtil.enableMotionVideoRecording(regId);

                            // The refresh starts from a new thread, and its callbacks run on a new
                            // single-thread executor, so onEnableFreeTrialClick is called off the
                            // main thread; a listener that touches views must post to the UI
                            // thread.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ListenableFuture future = DeviceSingleton.getInstance().update(false);

                                    ExecutorService executor = Executors.newSingleThreadExecutor();
                                    Futures.addCallback(future, new FutureCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            if (null == mContext || null == mContext) {
                                                return;
                                            }
                                            // Looks the device up again after the refresh and
                                            // writes it back before the listener is told, so the
                                            // listener gets the updated entry.
                                            Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);

                                            if (device != null) {
                                                DeviceSingleton.getInstance().updateDevice(device);
                                                freeTrialListener.onEnableFreeTrialClick(device);
                                            }

                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            // On a failed refresh the listener still gets the
                                            // device as it is currently cached, if any, so the
                                            // caller's flow carries on.
                                            Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
                                            if (device != null) {
                                                freeTrialListener.onEnableFreeTrialClick(device);
                                            }
                                        }
                                    }, executor);
                                }
                            });

                            thread.start();

                            Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
                            String freeTrailDate = "";
                            if (device != null) {
                                device.getProfile().getModelId();

                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Calendar calTo = Calendar.getInstance();

                                freeTrailDate = sdf.format(calTo.getTime());
                            }
                        } else {
                            mFreeTrialFailureDialog = new FreeTrialFailureDialog(mContext);
                            mFreeTrialFailureDialog.show();
                            Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
                            if (device != null) {
                                device.getProfile().getModelId();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The spinner is dismissed before the visibility check, so it closes even
                        // when no failure dialog is shown.
                        dismissEnableProgressDialog();
                        if (mIsFragmentVisible) {
                            new FreeTrialFailureDialog(mContext).show();
                        }
                    }
                }
        );
    }

    public Dialog getFreeTrialOfferDialog() {
        return mFreeTrialOfferDialog;
    }

    /**
     * Passing false stops enableFreeTrial's callbacks from opening the success dialog and the
     * error-path failure dialog.
     */
    public void setFragmentVisibility(boolean visibility) {
        mIsFragmentVisible = visibility;
    }

    /**
     * Builds and shows the offer dialog. The header is filled with freeTrialDays and the footer
     * with times, and the first line uses the baby summary header for baby camera models. From
     * settings, the start button only hands the cached device, which may be null, to the listener;
     * otherwise it runs enableFreeTrial.
     */
    public void showFTOfferDialogForCamera(final String regId, final FreeTrialListener freeTrialListener, final int freeTrialDays, final int times, boolean isFromSettings) {
        mFreeTrialOfferDialog = new Dialog(mContext);
        //setup dialog
        mFreeTrialOfferDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFreeTrialOfferDialog.setContentView(R.layout.free_trial_offer_layout);
        mFreeTrialOfferDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView headerText = (TextView) mFreeTrialOfferDialog.findViewById(R.id.free_trial_text);
        TextView footerText = (TextView) mFreeTrialOfferDialog.findViewById(R.id.free_trial_text2);
        Button startTrialButton = (Button) mFreeTrialOfferDialog.findViewById(R.id.start_free_trial_button);
        TextView freeTrialPrivacy = (TextView) mFreeTrialOfferDialog.findViewById(R.id.free_trial_privacy);
        TextView text1 = mFreeTrialOfferDialog.findViewById(R.id.free_trial_text1);
        // The null check on regId comes first so getModelIdFromRegId is reached only with a value;
        // a null regId falls back to the generic text.
        if (regId != null && Util.isBabyCamera(PublicDefine.getModelIdFromRegId(regId))) {
            text1.setText(mContext.getString(R.string.baby_daily_summary_header));
        } else {
            text1.setText(mContext.getString(R.string.free_trial_text1));
        }
        headerText.setText(mContext.getString(R.string.free_trial_activate_text, freeTrialDays));
        footerText.setText(mContext.getString(R.string.free_trial_text2_custom, times));
        // The HTML text, with LinkMovementMethod, makes embedded links tappable; the click
        // listener also opens a fixed privacy page with an ACTION_VIEW intent.
        freeTrialPrivacy.setText(Html.fromHtml(mContext.getString(R.string.free_trial_privacy_policy)));
        freeTrialPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        freeTrialPrivacy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent();
                        webIntent.setAction(Intent.ACTION_VIEW);
                        webIntent.setData(Uri
                                .parse("https://provider.example/geo_redirect/privacy.php"));
                        mContext.startActivity(webIntent);
                    }
                }
        );

        startTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing rather than cancelling keeps the cancel handler's feedback logic from
                // running when the user accepts the offer.
                mFreeTrialOfferDialog.dismiss();
                Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
                if (isFromSettings) {
                    freeTrialListener.onEnableFreeTrialClick(device);
                } else {
                    enableFreeTrial(regId, freeTrialListener, freeTrialDays);
                }
            }
        });

        // Without braces, the if covers only this call, so cancel handling is installed only
        // outside settings. Feedback is offered when the feedback flag is unset and the count
        // equals the limit exactly. The count is then pushed past the limit, e.g. limit 3 and
        // count 3 becomes 4, so later cancels no longer match.
        if (!isFromSettings)
            mFreeTrialOfferDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!SubscriptionUtil.getFreeTrialOfferFeedbackDialogShow(regId)) {
                        int dialogShownCount = SubscriptionUtil.getFreeTrialOfferDialogShownCount(regId);
                        int dialogCount = Integer.valueOf(FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("viewfinder_free_trial_availability_show_dialog_num_times"));
                        if (dialogShownCount == dialogCount) {
                            dialogShownCount += 1;
                            SubscriptionUtil.setFreeTrialOfferDialogShownCount(dialogShownCount, regId);
                            showFeedBackDialog(regId);
                        }
                    }

                    // Cleared on every cancel, whether or not feedback was shown, so
                    // getFreeTrialOfferDialog returns null afterwards.
                    mFreeTrialOfferDialog = null;
                }
            });
        // Saved on every display, including from settings, before show;
        // checkAndShowsFTOfferDialogForCamera measures its hour interval from this time.
        SubscriptionUtil.setLastFreeTrialOfferDialogShownLong(System.currentTimeMillis(), regId);
        mFreeTrialOfferDialog.show();
    }

    /**
     * A daysLeft above 0 shows the number of days remaining; 0 or less shows the last-day header
     * with the "today" string. The dialog uses the context argument, while its text is read from
     * mContext, so both must be set. The preview name switches to the baby summary header for baby
     * models.
     */
    public void showFreeTrialInProgressDialog(final Context context, int daysLeft, String model) {
        mFreeTrialProgressDialog = new Dialog(context);
        //setup dialog
        mFreeTrialProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFreeTrialProgressDialog.setContentView(R.layout.free_trial_progress_reminder);
        mFreeTrialProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView headerTextView = (TextView) mFreeTrialProgressDialog.findViewById(R.id.free_trial_progress_header);
        TextView daysLeftTextViews = (TextView) mFreeTrialProgressDialog.findViewById(R.id.free_trial_days_left);
        if (daysLeft > 0) {
            headerTextView.setText(mContext.getString(R.string.free_trial_progress_text_header));
            daysLeftTextViews.setText(mContext.getString(R.string.free_trial_progress_days_left, daysLeft));
        } else {
            headerTextView.setText(mContext.getString(R.string.free_trial_progress_last_day_header));
            daysLeftTextViews.setText(mContext.getString(R.string.today));
        }

        TextView contentTextView = (TextView) mFreeTrialProgressDialog.findViewById(R.id.free_trial_progress_content);
        String previewText = BaseContext.getBaseContext().getString(R.string.daily_summary_header);
        if (Util.isBabyCamera(model)) {
            previewText = BaseContext.getBaseContext().getString(R.string.baby_daily_summary_header);
        }
        contentTextView.setText(BaseContext.getBaseContext().getResources().getString(R.string.free_trial_progress_msg2, previewText));

        Button viewPlanButton = (Button) mFreeTrialProgressDialog.findViewById(R.id.view_plan_button);
        viewPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgressDialog();
                // The static flag on ViewFinderFragment is set before the manage-plan screen
                // starts, so it is already true when that activity launches.
                ViewFinderFragment.isLaunchingActivity = true;
                Util.startManagePlan(context);
            }
        });
        mFreeTrialProgressDialog.show();

    }

    /**
     * Callback that receives the Device after the trial is enabled, or at once from the settings
     * path, where the device may be null if regId is not cached.
     */
    public interface FreeTrialListener {
        void onEnableFreeTrialClick(Device device);
    }

}
