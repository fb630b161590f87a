/*
 * Decides when to show a camera's free-trial-over dialog, shows it, and may follow it with a
 * feedback dialog. Eligibility comes from the device's trial record (creation time plus trial days
 * plus a remotely configured grace window). It also depends on per-camera values kept through
 * SubscriptionUtil: how many times the dialog has been shown and when it was last shown. The
 * camera path checks and raises the count, then builds the single-camera dialog; cancelling that
 * dialog at the configured count opens the feedback dialog, whose "_BUSY" answer resets the count
 * and moves the last-shown time forward. The dashboard path picks cameras whose last-shown time is
 * still zero and lists them in one dialog. Limits and intervals are remote config strings parsed
 * as integers on each use.
 */
package com.jalbebex.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.hubble.database.FreeTrial;

import com.obbetia.carecam.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.devcomm.Device;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.ui.ViewFinderFragment;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.util.SubscriptionUtil;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One instance holds the dialogs it last built in its fields, so dismiss() can close them later.
 */
public class FreeTrialExpireUtil {

    private static final int DAY_TO_SHOW_FREE_TRIAL = 17;
    private Dialog mExpireFreeTrialDialog;
    private Dialog mExpireFreeTrialDialogBoost;
    private Dialog mExpireFreeTrialDialogFeedback;
    /**
     * Remote values are read as strings and turned into ints with Integer.valueOf at each use, so
     * an empty or non-numeric value throws NumberFormatException in the method reading it.
     */
    public FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance()
            .getFirebaseRemoteConfig();

    public static final String FREE_TRIAL_EXPIRE_DIALOG_FEEDBACK_EVENT
            = "FREE_TRIAL_EXPIRE_DIALOG_FEEDBACK_EVENT";
    public static final String FREE_TRIAL_EXPIRE_DIALOG_FEEDBACK_EVENT_HEADING
            = "Free Trial Expire Dialog Feedback";

    public FreeTrialExpireUtil() {
    }

    /**
     * Returns true, and raises the shown count by one, when three conditions hold: the count is
     * below the configured maximum, at least the configured number of hours have passed since the
     * last recorded showing, and the trial's grace window is still open. The && chain
     * short-circuits, so the date parse runs only when the first two pass. Example: maximum 3,
     * interval 24, count 2, last shown 30 hours ago, window open gives count 3 and true; a later
     * call fails on 3 < 3.
     */
    private boolean checkFTExpireForCamera(Device device) {
        String regID = device.getProfile().getRegistrationId();
        int freeTrialExpireDialogShownCountda = SubscriptionUtil.getFreeTrialExpireDialogShownCount(
                regID
        );
        boolean shouldShowFTExpiredDialog = freeTrialExpireDialogShownCountda
                < Integer
                .valueOf(
                        mFirebaseRemoteConfig.getString(
                                "viewfinder_free_trial_over_show_dialog_num_time"
                            )
                ) &&
                System.currentTimeMillis() -
                        SubscriptionUtil
                                .getLastFreeTrialExpireDialogShownLong(
                                        regID
                                ) >= TimeUnit.HOURS.toMillis(
                        Integer
                                .valueOf(
                                        mFirebaseRemoteConfig
                                                .getString(
                                                        "free_trial_over_interval_period"
                                                    )
                                )
                ) &&
                checkFTExpireIntervalAvailability(
                        device
                );

        // The count is raised here, before any dialog is built, so a passing check counts as a
        // showing.
        if(shouldShowFTExpiredDialog) {
            SubscriptionUtil.setFreeTrialExpireDialogShownCount(
                    (freeTrialExpireDialogShownCountda + 1),
                    regID
                );
            return true;
        }

        return false;
    }

    /**
     * Collects the names of cameras whose last-shown time is still 0 and whose grace window is
     * open. Each picked camera is stamped with the current time at once, so a later call skips it
     * while that stamp stays non-zero, and the camera path's hour interval counts from it. Null or
     * empty input gives an empty list.
     */
    private ArrayList<String> checkFTExpireForDashBoard(List<Device> devices) {
        ArrayList<String> freeTrialExpireDeviceNameList = new ArrayList<>();
        if(devices != null && devices.size() > 0) {
            FirebaseRemoteConfigUtil instance = FirebaseRemoteConfigUtil.getInstance();
            FirebaseRemoteConfig firebaseRemoteConfig = instance.getFirebaseRemoteConfig();
            boolean shouldShowFTExpirePopup = false;
            long lastFreeTrialExpireDialogShownLong;
            for(Device device : devices){
                lastFreeTrialExpireDialogShownLong = SubscriptionUtil.getLastFreeTrialExpireDialogShownLong(device.getProfile().getRegistrationId());
                if(lastFreeTrialExpireDialogShownLong == 0){
                    shouldShowFTExpirePopup = checkFTExpireIntervalAvailability(device);
                    if(shouldShowFTExpirePopup){
                        SubscriptionUtil.setLastFreeTrialExpireDialogShownLong(System.currentTimeMillis(), device.getProfile().getRegistrationId());
                        freeTrialExpireDeviceNameList.add(device.getProfile().getName());
                    }
                }
            }
        }
        return freeTrialExpireDeviceNameList;
    }

    /**
     * True while now is before createdAt plus the trial days plus the remote
     * "free_trial_over_interval_validity" days. A missing profile or trial record, a null
     * createdAt, the text "expired" in any letter case, or a parse failure all give false.
     * Example: 30 trial days and 7 validity days give true for 37 days after createdAt, false from
     * then on.
     */
    private boolean checkFTExpireIntervalAvailability(Device device) {
        if (device != null && device.getProfile() != null) {
            FreeTrial deviceFreeTrial = device.getProfile().getDeviceFreeTrial();
            if (deviceFreeTrial != null) {
                String createdAt = deviceFreeTrial.getCreatedAt();
                if (createdAt != null && createdAt.compareToIgnoreCase("expired") != 0) {
                    // The 'Z' is quoted, so it is matched as a literal letter and the time is read
                    // in the device's default time zone.
                    DateFormat format
                            = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    Locale.getDefault()
                            );
                    try {
                        Date date = format.parse(createdAt);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        // Adding to DAY_OF_MONTH rolls over month and year ends, so the sum may be
                        // any number of days.
                        calendar.add(
                                Calendar.DAY_OF_MONTH,
                                deviceFreeTrial.getTrialPeriodDays() +
                                        Integer
                                                .valueOf(
                                                        mFirebaseRemoteConfig
                                                                .getString(
                                                                        "free_trial_over_interval_validity"
                                                            )
                                                )
                            );
                        Date intervalShowDate = calendar.getTime();

                        Calendar cal = Calendar.getInstance();

                        Date today = cal.getTime();

                        return today.before(intervalShowDate);

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Renders HTML markup into styled text for a TextView.
     */
    private Spanned getSpannedText(String s) {
        return Html.fromHtml(s);
    }

    //Show FT expire for Camera
    public void showFTExpireDialogForCamera(WeakReference<Activity> reference, Device device) {

        // The check runs, and raises the count, even when the activity has already been collected;
        // the null test happens only in the overload it calls.
        Activity tempReference = reference.get();
        if(checkFTExpireForCamera(device)) {

            showFTExpireDialogForCamera(tempReference, device.getProfile().getRegistrationId());

        }
    }

    /**
     * The chosen cameras are stamped as shown inside the check, before the dialog is built;
     * nothing is shown for an empty list.
     */
    public void showFTExpiredDialog(WeakReference<Activity> reference, ArrayList<Device> devices){

        ArrayList<String> freeTrialExpireDeviceNameList = checkFTExpireForDashBoard(devices);
        if(freeTrialExpireDeviceNameList != null && freeTrialExpireDeviceNameList.size() > 0){
            showFTExpiredDialogForDashBoard(reference, freeTrialExpireDeviceNameList);
        }
    }

    /**
     * Builds one dialog for all listed cameras and does nothing when the reference is null or
     * cleared. It does not lock orientation first, but its dismiss listener still sets sensor
     * orientation.
     */
    private void showFTExpiredDialogForDashBoard(final WeakReference<Activity> activityWeakReference,
                                                 ArrayList<String> freeTrialExpireDeviceNameList) {

        Activity tempReference = null;
        if (activityWeakReference != null && activityWeakReference.get() != null)
            tempReference = activityWeakReference.get();
        if (tempReference != null) {
            final Activity finalActivity = tempReference;
            mExpireFreeTrialDialog = new Dialog(tempReference);
            mExpireFreeTrialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mExpireFreeTrialDialog.setContentView(R.layout.your_free_trial_is_over);
            mExpireFreeTrialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView freeTrailRemovedTextview = (TextView) mExpireFreeTrialDialog.findViewById(R.id.free_trial_expiry_desc);
            TextView cameraNameTextView = (TextView) mExpireFreeTrialDialog.findViewById(R.id.camera_names);
            TextView promoTextview = (TextView)mExpireFreeTrialDialog.findViewById(R.id.free_trial_expiry_promotion);
            Button dialogButton = (Button) mExpireFreeTrialDialog.findViewById(R.id.free_trial_expiry_view_discounted_plans);

            // A null list gets the single-camera wording; otherwise the multi-camera wording is
            // used together with the names.
            if(freeTrialExpireDeviceNameList == null){
                freeTrailRemovedTextview.setText(tempReference.getString(R.string.sorry_the_free_trial_for_this_camera_has_now_ended));
            }
            else {
                // Names are joined with newlines, e.g. ["Porch", "Garage"] becomes
                // "Porch\nGarage"; the scrolling movement method lets a long list scroll inside
                // the text view.
                String cameraNameMultiple = "";
                for (int i = 0; i < freeTrialExpireDeviceNameList.size(); i++) {
                    if (i == 0) {
                        cameraNameMultiple = freeTrialExpireDeviceNameList.get(i);
                    } else {
                        cameraNameMultiple = cameraNameMultiple + "\n" + freeTrialExpireDeviceNameList.get(i);
                    }
                }

                freeTrailRemovedTextview.setText(tempReference.getString(R.string.sorry_the_free_trial_on_your_cameras_has_now_ended));
                cameraNameTextView.setVisibility(View.VISIBLE);
                cameraNameTextView.setText(cameraNameMultiple);
                cameraNameTextView.setMovementMethod(new ScrollingMovementMethod());
            }
            // Any percentage above 0 turns on the promo line, formatted with that percentage, and
            // the discounted-plans label; 0 or less hides the promo and uses the plain plans
            // label.
            int discountPercent = Integer.valueOf(mFirebaseRemoteConfig.getString("subscription_discount_offer_percentage"));
            boolean isOfferEnabled = discountPercent > 0 ? true : false;

            //If promotion offer is not available don't show promo text here
            if (isOfferEnabled) {
                promoTextview.setVisibility(View.VISIBLE);
                promoTextview.setText(BaseContext.getBaseContext().getString(R.string.free_trial_expiry_promo_info, discountPercent));
                dialogButton.setText(BaseContext.getBaseContext().getResources().getString(R.string.view_discounted_plans));
            } else {
                promoTextview.setVisibility(View.GONE);
                dialogButton.setText(BaseContext.getBaseContext().getResources().getString(R.string.view_plans));
            }

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing from the button does not run cancel listeners. Request code 100
                    // returns to the host activity's onActivityResult.
                    mExpireFreeTrialDialog.dismiss();
                    if (finalActivity != null) {
                        ViewFinderFragment.isLaunchingActivity = true;
                        Intent intent = new Intent(finalActivity, ManagePlanActivity.class);
                        finalActivity.startActivityForResult(intent, 100);
                    }
                }
            });


            if (tempReference != null) {
                mExpireFreeTrialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Returns orientation to the sensor whenever the dialog closes, whether by
                        // button, back key or outside touch.
                        if (activityWeakReference != null && finalActivity != null)
                            finalActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                });
            }
            mExpireFreeTrialDialog.setCancelable(true);
            mExpireFreeTrialDialog.show();
        }
    }

    /**
     * Asks why the trial was not continued. The reason starts as the first option's code, "_BUSY",
     * and the per-camera flag is set before showing, so the camera dialog's cancel handler will
     * not open this dialog again. The reason is held in a one-element array because the anonymous
     * listeners must change it and Java lets them capture only effectively final locals.
     */
    private void showFeedBackDialog(Activity tempReference, final String regdId) {

        final String[] feedback = {""};
        feedback[0] = getStringFeedBack(R.id.radiobutton_free_trial_expiry_dialog_feedback_one);
        SubscriptionUtil.setFreeTrialExpiryFeedbackDialogShow(true, regdId);

        if (tempReference != null) {
            try {
                final Activity temp = tempReference;
                // Portrait is kept while this dialog is open; the dismiss listener below restores
                // sensor orientation.
                temp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mExpireFreeTrialDialogFeedback = new Dialog(tempReference);
                mExpireFreeTrialDialogFeedback.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mExpireFreeTrialDialogFeedback.setContentView(R.layout.your_free_is_over_feedback);
                mExpireFreeTrialDialogFeedback.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView view = mExpireFreeTrialDialogFeedback.findViewById(R.id.free_trial_text);
                view.setText(BaseContext.getBaseContext().getString(R.string.free_trial_expire_feedback_test));
                mExpireFreeTrialDialogFeedback.findViewById(R.id.free_trial_expiry_feedback_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText = mExpireFreeTrialDialogFeedback.findViewById(R.id.edittext_free_trial_expiry_dialog_feedback);
                        // The text box is visible only while the sixth option is checked, so its
                        // trimmed text is appended to that option's code, e.g. "_OTHER:" plus "too
                        // slow" gives "_OTHER:too slow".
                        if (editText.getVisibility() == View.VISIBLE) {
                            String feedback_other = editText.getText().toString().trim();
                            submitFeedBack(feedback[0] + feedback_other, regdId);
                        } else {
                            submitFeedBack(feedback[0], regdId);
                        }
                        mExpireFreeTrialDialogFeedback.dismiss();
                    }
                });
                RadioGroup radioGroup = mExpireFreeTrialDialogFeedback.findViewById(R.id.radiogroup_free_trial_expiry_dialog_feedback);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any id outside the six options maps to "" in getStringFeedBack, which
                        // submitFeedBack then ignores.
                        feedback[0] = getStringFeedBack(checkedId);
                        if (checkedId == R.id.radiobutton_free_trial_expiry_dialog_feedback_six) {
                            mExpireFreeTrialDialogFeedback.findViewById(R.id.edittext_free_trial_expiry_dialog_feedback).setVisibility(View.VISIBLE);
                        } else {
                            mExpireFreeTrialDialogFeedback.findViewById(R.id.edittext_free_trial_expiry_dialog_feedback).setVisibility(View.GONE);
                        }
                    }
                });
                if (temp != null) {
                    mExpireFreeTrialDialogFeedback.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (temp != null)
                                temp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    });
                    // The back key or an outside touch submits the default "_BUSY" reason,
                    // whatever option was checked. Android runs this cancel listener and then the
                    // dismiss listener.
                    mExpireFreeTrialDialogFeedback.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            feedback[0] = getStringFeedBack(R.id.radiobutton_free_trial_expiry_dialog_feedback_one);
                            submitFeedBack(feedback[0], regdId);
                        }
                    });
                }
                mExpireFreeTrialDialogFeedback.setCancelable(true);
                mExpireFreeTrialDialogFeedback.show();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Empty reasons are dropped. "_BUSY" restarts the cycle: the count goes back to 0 and the
     * last-shown time is set into the future by the remote cycle days. The camera check measures
     * hours from that future time, so with 7 cycle days and a 24-hour interval the next camera
     * dialog can come no sooner than 8 days later. The dashboard path, which needs a zero
     * timestamp, skips the camera.
     */
    private void submitFeedBack(String feedback, String regdId) {

        if (!"".equals(feedback)) {
            String reason = feedback;
            if (reason.equalsIgnoreCase("_BUSY")) {
                SubscriptionUtil.setFreeTrialExpireDialogShownCount(0, regdId);
                int freeTrialCycleOverIntervalPeriod = Integer.valueOf(mFirebaseRemoteConfig.getString("free_trial_cycle_over_interval_period"));
                SubscriptionUtil.setLastFreeTrialExpireDialogShownLong(System.currentTimeMillis()
                        + TimeUnit.DAYS.toMillis(freeTrialCycleOverIntervalPeriod), regdId);
            }
            sendGoogleAnalyticsEvent(feedback);
        }
    }

    private void sendGoogleAnalyticsEvent(String feedback) {
    }

    /**
     * Closes each held dialog that is still showing; null or already closed dialogs are skipped.
     */
    public void dismiss() {
        if (mExpireFreeTrialDialog != null && mExpireFreeTrialDialog.isShowing())
            mExpireFreeTrialDialog.dismiss();
        if (mExpireFreeTrialDialogBoost != null && mExpireFreeTrialDialogBoost.isShowing())
            mExpireFreeTrialDialogBoost.dismiss();
        if (mExpireFreeTrialDialogFeedback != null && mExpireFreeTrialDialogFeedback.isShowing())
            mExpireFreeTrialDialogFeedback.dismiss();
    }

    /**
     * Builds and shows the single-camera dialog without checking eligibility, which is left to the
     * caller. It locks portrait, hides the names view and applies the same promo rule as the
     * dashboard dialog. A null activity returns before the last-shown time is stamped.
     */
    public void showFTExpireDialogForCamera(final Activity tempReference, final String regdId) {

        if (tempReference == null)
            return;

        tempReference.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mExpireFreeTrialDialog = new Dialog(tempReference);
        mExpireFreeTrialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mExpireFreeTrialDialog.setContentView(R.layout.your_free_trial_is_over);
        mExpireFreeTrialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView freeTrailRemovedTextview = (TextView) mExpireFreeTrialDialog.findViewById(R.id.free_trial_expiry_desc);
        freeTrailRemovedTextview.setText(tempReference.getString(R.string.sorry_the_free_trial_for_this_camera_has_now_ended));
        TextView cameraNameTextView = (TextView) mExpireFreeTrialDialog.findViewById(R.id.camera_names);
        cameraNameTextView.setVisibility(View.GONE);
        TextView promoTextview = (TextView) mExpireFreeTrialDialog.findViewById(R.id.free_trial_expiry_promotion);
        Button dialogButton = (Button) mExpireFreeTrialDialog.findViewById(R.id.free_trial_expiry_view_discounted_plans);

        int discountPercent = Integer.valueOf(mFirebaseRemoteConfig.getString("subscription_discount_offer_percentage"));
        boolean isOfferEnabled = discountPercent > 0 ? true : false;

        //If promotion offer is not available don't show promo text here
        if (isOfferEnabled) {
            promoTextview.setVisibility(View.VISIBLE);
            promoTextview.setText(BaseContext.getBaseContext().getString(R.string.free_trial_expiry_promo_info, discountPercent));
            dialogButton.setText(BaseContext.getBaseContext().getResources().getString(R.string.view_discounted_plans));
        } else {
            promoTextview.setVisibility(View.GONE);
            dialogButton.setText(BaseContext.getBaseContext().getResources().getString(R.string.view_plans));
        }

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mExpireFreeTrialDialog.dismiss();
                if (tempReference != null) {
                    // The showing-dialog state kept by CommonUtils for this activity is cleared on
                    // both the button path and the cancel path.
                    CommonUtils.setShowingDialogScreen(tempReference, false);
                    ViewFinderFragment.isLaunchingActivity = true;
                    Intent intent = new Intent(tempReference, ManagePlanActivity.class);
                    tempReference.startActivityForResult(intent, 100);
                }
            }
        });

        if (tempReference != null) {
            // Only cancelling, by back key or outside touch, can lead to feedback; the button
            // dismisses without running this listener.
            mExpireFreeTrialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (tempReference != null) {
                        CommonUtils.setShowingDialogScreen(tempReference, false);
                    }
                    // Feedback opens once per camera, and only when the count equals the
                    // configured maximum exactly. Example: with maximum 3 the third showing left
                    // the count at 3, so cancelling moves it to 4 and opens feedback. After that,
                    // both this equality and the count check in checkFTExpireForCamera fail until
                    // "_BUSY" resets the count.
                    boolean showFeedBackDialog = SubscriptionUtil.getFreeTrialExpiryFeedbackDialogShow(regdId);
                    if (!showFeedBackDialog) {
                        int freeTrialExpireDialogShownCount = SubscriptionUtil.getFreeTrialExpireDialogShownCount(regdId);
                        if (freeTrialExpireDialogShownCount == Integer.valueOf(mFirebaseRemoteConfig.getString("viewfinder_free_trial_over_show_dialog_num_time"))) {
                            SubscriptionUtil.setFreeTrialExpireDialogShownCount((freeTrialExpireDialogShownCount + 1),
                                    regdId);
                            showFeedBackDialog(tempReference, regdId);
                        }
                    }

                }
            });
        }
        mExpireFreeTrialDialog.setCancelable(true);
        mExpireFreeTrialDialog.show();
        // The time is stamped after show(), so the hour interval in checkFTExpireForCamera counts
        // from this showing.
        SubscriptionUtil.setLastFreeTrialExpireDialogShownLong(System.currentTimeMillis(), regdId);
    }

    /**
     * Maps each feedback radio button to a reason code; any other id gives "", which
     * submitFeedBack treats as no answer.
     */
    private String getStringFeedBack(int id) {

        String feedback = "";
        switch (id) {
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
                // Ends with a colon so the free text can be appended directly.
                feedback = "_OTHER:";
                break;
        }
        return feedback;
    }
}
