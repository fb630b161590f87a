/*
 * Dialog listing the user's devices with their free-trial state and letting the user start a trial
 * on eligible ones. onCreate inflates the layout and looks up the views that setData later fills,
 * so the dialog must be created (through show() or create()) before setData is called, or the text
 * views are still null. setData filters the device list, inflates one row per kept device, and
 * gives each row one of three states: active trial, trial over, or a start button. Pressing start
 * calls enableFreeTrial, which sends the request through DeviceManagerService, updates that row on
 * success, and reports the outcome to the FreeTrialListener given to setData.
 */
package com.jalbebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.hubble.database.DeviceProfile;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceFreeTrialDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.subscription.SubscriptionCommandUtil;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.util.SubscriptionUtil;

import java.util.List;

public class PromoFreeTrialDialog extends Dialog {

    /**
     * Set by setData and called from the network callbacks in enableFreeTrial to report whether a
     * trial started.
     */
    private FreeTrialListener mFreeTrialListener;

    private TextView mPromoFreeTrialText, mPromoFreeTrialTextDay;
    /**
     * Container that receives one inflated row per listed device.
     */
    private LinearLayout mFreeTrialDeviceLL;

    /**
     * Used for string lookups, starting the browser activity and building the service requests.
     */
    private Context mContext;
    private TextView mPrivacyPolicyText, mDailySummaryTv;
    private ImageView mCloseDialog;

    public PromoFreeTrialDialog(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.promo_free_trial_dialog);

        mPromoFreeTrialText = (TextView) findViewById(R.id.promo_free_trial_text);
        mPromoFreeTrialTextDay = (TextView) findViewById(R.id.promo_free_trial_text2);
        mFreeTrialDeviceLL = (LinearLayout) findViewById(R.id.promo_free_trial_camera_list);

        mPrivacyPolicyText = (TextView) findViewById(R.id.promo_privacy_policy);
        // fromHtml turns the string resource's markup into styled text, and LinkMovementMethod
        // makes links inside it tappable.
        mPrivacyPolicyText.setText(Html.fromHtml(mContext.getString(R.string.free_trial_privacy_policy)));
        mPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

        // Tapping anywhere on the policy text also opens a fixed privacy-policy web page through
        // an ACTION_VIEW intent.
        mPrivacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.company.example/geo_redirect/privacy.php"));
                mContext.startActivity(intent);
            }
        });
        // findViewById returns null when the layout has no such view, which is why setData checks
        // this field before using it.
        mDailySummaryTv = findViewById(R.id.daily_summary_tv);
    }

    /**
     * Fills the header texts and appends a row for each eligible device. trialDays and
     * cloudstorageDays are format arguments, and showDailySummaryDialog picks the header line.
     * Rows are only added, never removed, so calling this twice lists each device twice.
     */
    public void setData(List<Device> deviceLits, FreeTrialListener listener, int trialDays, int
            cloudstorageDays, boolean showDailySummaryDialog) {

        mFreeTrialListener = listener;
        mPromoFreeTrialText.setText(mContext.getString(R.string.free_trial_activate_text, trialDays));
        mPromoFreeTrialTextDay.setText(mContext.getString(R.string.free_trial_text2_custom, cloudstorageDays));

        if (mDailySummaryTv != null) {
            if (showDailySummaryDialog) {
                mDailySummaryTv.setText(mContext.getString(R.string.baby_daily_summary_header));
            } else {
                mDailySummaryTv.setText(mContext.getString(R.string.free_trial_text1));
            }
        }

        // Remote config is fetched once and reused for every device in the loop.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();

        for (Device device : deviceLits) {
            // Null devices and devices without a profile are skipped silently.
            if (device == null || device.getProfile() == null) {
                continue;
            }

            // The offer-shown time is stored for every device with a profile before any filtering,
            // so devices skipped below are stamped too.
            SubscriptionUtil.setLastFreeTrialOfferDialogShownLong(System.currentTimeMillis(), device.getProfile().getRegistrationId());

            String modelId = device.getProfile().getModelId();
            // contains() is a substring test on the whole config string, so a model ID matches if
            // it appears anywhere in that text; devices with a parent registration ID are also
            // left out.
            if (firebaseRemoteConfig.getString("no_plan_camera_model_list").contains(modelId) ||
                    device.getProfile().getParentRegistrationId() != null) continue;
            else if (device.getProfile().registrationId.startsWith("070")) { // devices with the 070 prefix get no free trial
                continue;
            }
            // The row is inflated with no parent and only joins the dialog through the addView
            // calls in the branches below.
            LayoutInflater vi = (LayoutInflater) BaseContext.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v = vi.inflate(R.layout.promo_free_trial_camera_list_item, null);
            TextView deviceName = (TextView) v.findViewById(R.id.free_trial_device);
            final LinearLayout freeTrialStatusLayout = (LinearLayout) v.findViewById(R.id.free_trial_status_layout);
            TextView freeTrialStatus = (TextView) v.findViewById(R.id.free_trial_status);
            TextView freeTrialDaysLeft = (TextView) v.findViewById(R.id.free_trial_days_left);
            final Button freeTrialStartButton = (Button) v.findViewById(R.id.free_trial_start_button);
            final ProgressBar freeTrialStartProgress = (ProgressBar) v.findViewById(R.id.free_trial_progressBar);
            DeviceProfile profile = device.getProfile();
            // A device with no free-trial record counts as neither active nor expired.
            boolean activeTrial = profile.getDeviceFreeTrial() != null && "active".equals(device.getProfile().
                    getDeviceFreeTrial().getStatus()) ? true : false;
            boolean expiredTrial = device.getProfile().getDeviceFreeTrial() != null && "expired".equals(profile.getDeviceFreeTrial().getStatus()) ? true : false;
            String planId = profile.getPlanId();
            // Order matters here: an active trial is shown even for a device on a paid plan, and
            // only after that are paid-plan devices dropped. For example, a device with no trial
            // record, an empty plan ID and a quota of 2 falls through to the start-button branch.
            if (activeTrial) {
                deviceName.setText(profile.getName());
                freeTrialStatusLayout.setVisibility(View.VISIBLE);
                freeTrialStatus.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.color_date_blue));
                freeTrialStatus.setText(BaseContext.getBaseContext().getString(R.string.free_trial_progress));
                freeTrialDaysLeft.setVisibility(View.VISIBLE);
                // When 0 pending days remain, the row shows last-day text instead of a count.
                if (profile.getPendingFreeTrialDays() == 0) {
                    freeTrialDaysLeft.setText(BaseContext.getBaseContext().getString(R.string.promo_free_trial_last_day));
                } else {
                    freeTrialDaysLeft.setText(BaseContext.getBaseContext().getString(R.string.promo_free_trial_days_left, profile.getPendingFreeTrialDays()));
                }
                freeTrialStartButton.setVisibility(View.GONE);

                mFreeTrialDeviceLL.addView(v);
            } else if (planId != null && !planId.isEmpty() && !SubscriptionUtil.isFreePlan(planId)) {
                continue;
            } else if (expiredTrial || profile.getFreeTrialQuota() < 1) {
                deviceName.setText(profile.getName());
                freeTrialStatusLayout.setVisibility(View.VISIBLE);
                freeTrialStartButton.setVisibility(View.GONE);
                freeTrialDaysLeft.setVisibility(View.GONE);
                freeTrialStatus.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.smoke_emergency_color));
                freeTrialStatus.setText(BaseContext.getBaseContext().getString(R.string.free_trial_over));
                mFreeTrialDeviceLL.addView(v);
            } else if (profile.getFreeTrialQuota() > 0) {
                deviceName.setText(profile.getName());
                freeTrialStatusLayout.setVisibility(View.GONE);
                freeTrialStartButton.setVisibility(View.VISIBLE);
                // The registration ID travels in the button tag and is read back in the click
                // handler.
                freeTrialStartButton.setTag(profile.getRegistrationId());

                freeTrialStartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // INVISIBLE keeps the button's space in the layout, so the row does not
                        // shift while the progress bar shows.
                        freeTrialStartProgress.setVisibility(View.VISIBLE);
                        freeTrialStartButton.setVisibility(View.INVISIBLE);
                        String regId = view.getTag().toString();
                        // The row view is passed along so the network callback can update this row
                        // in place.
                        enableFreeTrial(regId, v, cloudstorageDays);
                    }
                });
                mFreeTrialDeviceLL.addView(v);
            }
        }
    }

    /**
     * Sends the start-trial request for one device. Nothing happens if mContext is null. The
     * portal token from app config is used both for the request's DeviceID and for the
     * SubscriptionCommandUtil that the success path uses afterwards.
     */
    private void enableFreeTrial(final String regId, final View v, int cloudstorageDays) {
        if (mContext != null) {
            String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
            final SubscriptionCommandUtil subscriptionCommandUtil = new SubscriptionCommandUtil(mContext, portalToken);
            DeviceManagerService.getInstance(mContext).enableFreeTrailOnDevice(new DeviceID(portalToken, regId),
                    new Response.Listener<DeviceFreeTrialDetails>() {
                        @Override
                        public void onResponse(DeviceFreeTrialDetails response) {
                            // If the dialog has been dismissed, the response is dropped and the
                            // listener is not called.
                            if (PromoFreeTrialDialog.this.isShowing()) {
                                // Only a non-null response whose status is 200 counts as success;
                                // anything else reports false.
                                if (response != null && response.getStatus() == 200) {
                                    Device device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
                                    int pendingFreeTrialDays = 0;
                                    if (device != null) {
                                        pendingFreeTrialDays = device.getProfile().getPendingFreeTrialDays();
                                    }
                                    // The row's views are looked up again from the passed-in row
                                    // rather than reused from setData.
                                    LinearLayout freeTrialStatusLayout = (LinearLayout) v.findViewById(R.id.free_trial_status_layout);
                                    TextView freeTrialStatus = (TextView) v.findViewById(R.id.free_trial_status);
                                    TextView freeTrialDaysLeft = (TextView) v.findViewById(R.id.free_trial_days_left);
                                    Button freeTrialStartButton = (Button) v.findViewById(R.id.free_trial_start_button);
                                    ProgressBar freeTrialStartProgress = (ProgressBar) v.findViewById(R.id.free_trial_progressBar);

                                    // The row switches to the same blue in-progress look as an
                                    // active trial in setData, with the days-left count taken from
                                    // cloudstorageDays.
                                    freeTrialStartProgress.setVisibility(View.GONE);
                                    freeTrialStatusLayout.setVisibility(View.VISIBLE);
                                    freeTrialStatus.setTextColor(BaseContext.getBaseContext().getResources().getColor(R.color.
                                            color_date_blue));
                                    freeTrialStatus.setText(BaseContext.getBaseContext().getString(R.string.free_trial_progress));
                                    freeTrialDaysLeft.setVisibility(View.VISIBLE);
                                    freeTrialDaysLeft.setText(BaseContext.getBaseContext().getString(R.string
                                            .promo_free_trial_days_left, cloudstorageDays));

                                    device = DeviceSingleton.getInstance().getDeviceByRegId(regId);
                                    // Once the trial is granted, motion video recording is enabled
                                    // on the device through the subscription helper.
                                    subscriptionCommandUtil.enableMotionVideoRecording(regId);

                                    mFreeTrialListener.onStartFreeTrialClick(true);

                                } else {
                                    mFreeTrialListener.onStartFreeTrialClick(false);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Network errors report false whether or not the dialog is still showing,
                        // unlike the success path.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mFreeTrialListener.onStartFreeTrialClick(false);
                        }
                    });
        }
    }

    /**
     * Callback for the start-trial flow; the argument is true only when the server accepted the
     * request with status 200.
     */
    public interface FreeTrialListener {
        public void onStartFreeTrialClick(boolean isStartSuccess);

    }
}
