/*
 * Decides when to show subscription promo dialogs and builds them. checkAndShowProtipDialog checks
 * Firebase Remote Config limits and per-portal-user counters kept through SubscriptionUtil, then
 * hands off to showProtipDialog; showSubscriptionDialog is a separate entry point for the
 * daily-summary offer. Each dialog runs in one of two modes. In free-trial mode its button
 * dismisses the dialog and asks FreeTrialOfferUtil to enable a trial for the given registration
 * id. In upgrade mode its button opens plan management and logs an analytics event. Because they
 * build Android Dialogs, both need a context that can host a dialog.
 */
package com.jalbebex.subscription;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.carecam.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalbebex.HubbleApplication;
import com.jalbebex.cache.UserProperty;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.registration.Util;
import com.jalbebex.ui.ViewFinderFragment;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.jalbebex.util.SubscriptionUtil;

import java.util.concurrent.TimeUnit;

public class SubscriptionPromoUtil {
    private final String TAG = SubscriptionPromoUtil.class.getName();

     /**
      * Shows the protip (showProtipDialog, its trial path when a trial plan is to be assigned) and
      * records the showing for the current portal user when the rules allow, then clears the
      * show-protip flag.
      */
     public void checkAndShowProtipDialog(Context context, String regId,
                               final int freeTrialDays,
                               final SubscriptionUtil.FREETRIAL freeTrialPlanToAssign, final FreeTrialOfferUtil.FreeTrialListener freeTrialListener) {
         // Without Remote Config the method returns before anything else, so the show-protip flag
         // cleared at the end is left unchanged.
         FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig();
        if(firebaseRemoteConfig == null) {
            return;
        }

         // Counters and timestamps are keyed by the portal user id; when none is stored, the empty
         // string is used as the key.
         String portalUserId = HubbleApplication.AppConfig.getString("string_PortalUsrId", "");
         int protipShowCount = SubscriptionUtil.getPlanPromoProtipShownCount(portalUserId);
        String plan = UserProperty.getInstance().getUserPlan();
        // An empty or missing plan skips every check but still falls through to clearing the flag.
        if (!TextUtils.isEmpty(plan)) {
            boolean shouldShowProtip  = false;
            // All four must hold, checked left to right with short-circuit: the flag is set, the
            // protip was shown fewer times than plan_promo_protip_num_count, at least
            // plan_promo_protip_interval hours have passed since the last showing, and the plan
            // equals "noPlan" ignoring case. Example: count 2, limit "3", interval "24", last
            // shown 30 hours ago, plan "NOPLAN" gives a showing. The remote strings go through
            // Integer.valueOf, so a non-numeric value throws NumberFormatException out of this
            // method.
            if(SubscriptionUtil.shouldPlanPromoProtipShow(portalUserId) &&
                    (protipShowCount < Integer.valueOf(firebaseRemoteConfig.getString("plan_promo_protip_num_count")))
                    && System.currentTimeMillis() - SubscriptionUtil.getPlanPromoProtipShownLong(portalUserId) >= TimeUnit.HOURS.toMillis(Integer.valueOf(firebaseRemoteConfig.getString("plan_promo_protip_interval")))
                    && plan.equalsIgnoreCase("noPlan")) {
                shouldShowProtip = true;
            }
            new StringBuilder().append("Should protipShow").append(shouldShowProtip);
            if (shouldShowProtip) {
                // Count and time are stored before the dialog is built, so this showing counts
                // toward the limit and interval even if building the dialog fails.
                SubscriptionUtil.setPlanPromoProtipShownCount(protipShowCount + 1, portalUserId);
                SubscriptionUtil.setPlanPromoProtipShownLong(System.currentTimeMillis(), portalUserId);
                // Only whether a trial plan was passed matters here; the plan value itself is not
                // forwarded.
                showProtipDialog(context, regId, freeTrialDays, freeTrialPlanToAssign != null, freeTrialListener);
            }
        }
        // Reached whenever Remote Config exists, whether or not the dialog was shown, so the flag
        // must be set again before another attempt can succeed.
        SubscriptionUtil.showPlanPromoProtip(false, portalUserId);
    }


    /**
     * Builds and shows the protip dialog, whose "No thanks" button only dismisses it. With
     * freeTrialMsg the main button starts a free trial; otherwise it opens plan management. Any
     * exception while inflating, wiring or showing is caught and ignored, so the dialog simply
     * does not appear.
     */
    public void showProtipDialog(final Context context, final String regId,
                               final int freeTrialDays, final boolean freeTrialMsg,
                               final FreeTrialOfferUtil.FreeTrialListener freeTrialListener) {
        final FreeTrialOfferUtil mFreeTrialOfferUtil = new FreeTrialOfferUtil(context);
        new StringBuilder().append("Protip free trial msg ").append(freeTrialMsg);
        Dialog protipPromoDialog;
        try {
            protipPromoDialog = new Dialog(context);
            protipPromoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            protipPromoDialog.setContentView(R.layout.plan_promo_protip);
            protipPromoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Final alias so the anonymous click listeners can dismiss this dialog.
            final Dialog finalProtipPromoDialog = protipPromoDialog;
            protipPromoDialog.findViewById(R.id.plan_promo_no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalProtipPromoDialog.dismiss();
                }
            });
            TextView protipMsg = (TextView) protipPromoDialog.findViewById(R.id.protip_msg);
            Button viewPlan = (Button) protipPromoDialog.findViewById(R.id.plan_promo_view_plan);
            // Only trial mode replaces the message text, appending the start-free-trial line after
            // a blank line; upgrade mode keeps whatever text the layout defines.
            if(freeTrialMsg) {
                protipMsg.setText(BaseContext.getBaseContext().getResources().getString(R.string.pro_tips_msg) + "\n\n" + BaseContext.getBaseContext().getResources().getString(R.string.start_free_trial_now));
                viewPlan.setText(BaseContext.getBaseContext().getResources().getString(R.string.start_trial));
                viewPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the trial request starts; the outcome
                        // reaches freeTrialListener through FreeTrialOfferUtil.
                        finalProtipPromoDialog.dismiss();
                        mFreeTrialOfferUtil.enableFreeTrial(regId, freeTrialListener, freeTrialDays);
                    }
                });
            } else {
                viewPlan.setText(BaseContext.getBaseContext().getResources().getString(R.string.view_plans));
                viewPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared ViewFinderFragment flag is raised before plan management
                        // starts; then the dialog is dismissed and the tap is logged as an event
                        // separate from the display event below.
                        ViewFinderFragment.isLaunchingActivity = true;
                        Util.startManagePlan(context);
                        finalProtipPromoDialog.dismiss();
                        HubbleApplication.getAnalyticsManager().trackActionEvent("show_view_upgrade_plan");

                    }
                });
                // Logged when the upgrade-mode dialog is set up, not on a tap, so it counts
                // displays.
                HubbleApplication.getAnalyticsManager().trackActionEvent("show_auto_upgrade_plan");

            }

            protipPromoDialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Builds and shows the daily-summary offer dialog. When Util.isBabyCamera accepts modelName,
     * the baby image and title are used; otherwise the generic ones are. freeTrialMsg picks the
     * trial or upgrade mode as in showProtipDialog, and exceptions are swallowed the same way.
     */
    public void showSubscriptionDialog(final Context context, final String regId,
                                  final int freeTrialDays,
                                  String modelName, final boolean freeTrialMsg, final FreeTrialOfferUtil.FreeTrialListener freeTrialListener) {
        final FreeTrialOfferUtil mFreeTrialOfferUtil = new FreeTrialOfferUtil(context);
        new StringBuilder().append("Free trial mesg ").append(freeTrialMsg);
        Dialog summaryPromoDialog;
        try {
            summaryPromoDialog = new Dialog(context);
            summaryPromoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            summaryPromoDialog.setContentView(R.layout.subscription_offer_dialog);
            summaryPromoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView contentIV = ((ImageView) summaryPromoDialog.findViewById(R.id.subscription_offer_content_iv));
            // The content image is forced visible whatever the layout's default is.
            contentIV.setVisibility(View.VISIBLE);
            TextView titleTV = (TextView) summaryPromoDialog.findViewById(R.id.subscription_offer_header_title_tv);
            if(Util.isBabyCamera(modelName)) {
                contentIV.setImageResource(R.drawable.subscription_baby_offer_image);
                titleTV.setText(BaseContext.getBaseContext().getResources().getString(R.string.baby_daily_summary_header));
            } else {
                contentIV.setImageResource(R.drawable.subscription_offer_image);
                titleTV.setText(BaseContext.getBaseContext().getResources().getString(R.string.daily_summary_header));
            }

            TextView offerMessage = ((TextView) summaryPromoDialog.findViewById(R.id.subscription_offer_content_tv));
            Button viewPlan = ((Button) summaryPromoDialog.findViewById(R.id.subscription_view_plan_button));
            // Both modes start with this promo text and append a mode-specific line after a blank
            // line.
            String planPromoMsg =  BaseContext.getBaseContext().getResources().getString(R.string.summary_plan_promo_msg);
            if(freeTrialMsg) {
                offerMessage.setText(planPromoMsg + "\n\n" + BaseContext.getBaseContext().getResources().getString(R.string.start_free_trial_now));
                viewPlan.setText(BaseContext.getBaseContext().getResources().getString(R.string.start_trial));
                viewPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryPromoDialog.dismiss();
                        mFreeTrialOfferUtil.enableFreeTrial(regId, freeTrialListener, freeTrialDays);
                    }
                });
            } else {
                offerMessage.setText(planPromoMsg + "\n\n" + BaseContext.getBaseContext().getResources().getString(R.string.summary_plan_promo_msg_upgrade_plan));
                viewPlan.setText(BaseContext.getBaseContext().getResources().getString(R.string.know_more));
                viewPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewFinderFragment.isLaunchingActivity = true;
                        Util.startManagePlan(context);
                        summaryPromoDialog.dismiss();
                        HubbleApplication.getAnalyticsManager().trackActionEvent("show_view_upgrade_plan");

                    }
                });
                // This display event name differs from the protip's, while a tap logs the same
                // show_view_upgrade_plan event as the protip.
                HubbleApplication.getAnalyticsManager().trackActionEvent("show_manual_upgrade_plan");

            }

            summaryPromoDialog.show();
        } catch (Exception e) {

        }
    }
}
