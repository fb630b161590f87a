/*
 * Lets the user see and buy a monitoring-service plan. onCreate wires the purchase button and
 * calls loadPlans, which sends two independent requests: one finds the user's active paid plan and
 * stores it in mCurrentPlan, the other fills the radio group with the offered plan ids. Both
 * callbacks call checkCurrentPlan, so whichever finishes last selects the held plan. purchase
 * reads the chosen button and the card and billing fields and sends the order. On a server reply
 * it triggers a user-plan reload and runs loadPlans again.
 */
package com.jalbebex.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.service.cloudclient.subscription.pojo.response.SubscriptionPlanResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserPlanResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserSubscriptionPlanResponse;
import com.jalbebex.framework.service.subscription.BillingDetails;
import com.jalbebex.framework.service.subscription.PaymentCardDetails;
import com.jalbebex.framework.service.subscription.PlanDetails;
import com.jalbebex.framework.service.subscription.SubscriptionInfo;
import com.jalbebex.framework.service.subscription.SubscriptionService;
import com.jalbebex.util.SubscriptionUtil;
import com.obbetia.carecam.R;
import com.obbetia.carecam.UserDeviceModelPlanService;

/**
 * The user's plan: shows the current plan (or that there is none), the plans on offer, and buys
 * the chosen plan with a card through the payment gateway.
 */
public class ManagePlanActivity extends AppCompatActivity {

    private TextView mCurrentPlanText;
    private TextView mPlansText;
    private RadioGroup mPlansGroup;
    private TextView mPurchaseStatusText;
    /** The plan the user holds, as last loaded. */
    private String mCurrentPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_plan);
        mCurrentPlanText = (TextView) findViewById(R.id.current_plan_text);
        mPlansText = (TextView) findViewById(R.id.plans_text);
        mPlansGroup = (RadioGroup) findViewById(R.id.plans_group);
        mPurchaseStatusText = (TextView) findViewById(R.id.purchase_status_text);
        ((Button) findViewById(R.id.purchase_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });
        loadPlans();
        // the plans on offer, kept on the phone as often as remote config's interval allows
        startService(new Intent(this, LoadSubscriptionDetailIntentService.class));
    }

    /**
     * Returns the stored portal token, or an empty string when none is stored; every request on
     * this screen sends it.
     */
    private String authToken() {
        return HubbleApplication.AppConfig.getString("string_PortalToken", "");
    }

    private void loadPlans() {
        SubscriptionService service = SubscriptionService.getInstance(this);
        // Each request gets its own HubbleRequest carrying the token, and the two replies can come
        // back in either order.
        service.getUserSubscriptionPlan(SubscriptionInfo.ServicePlan.MONITORING_SERVICE_PLAN, new HubbleRequest(authToken()),
                new Response.Listener<UserSubscriptionPlanResponse>() {
                    @Override
                    public void onResponse(UserSubscriptionPlanResponse response) {
                        UserSubscriptionPlanResponse.PlanResponse[] plans = response.getPlanResponse();
                        String current = null;
                        // Picks a plan with a non-empty id that is not free and whose state is
                        // "active" in any letter case; when several match, the last one in the
                        // array wins. No match, a null array or null entries leave current null
                        // and show the no-plan text.
                        if (plans != null) {
                            for (UserSubscriptionPlanResponse.PlanResponse plan : plans) {
                                if (plan != null && !TextUtils.isEmpty(plan.getPlanID())
                                        && !SubscriptionUtil.isFreePlan(plan.getPlanID())
                                        && "active".equalsIgnoreCase(plan.getPlanState())) {
                                    current = plan.getPlanID();
                                }
                            }
                        }
                        mCurrentPlanText.setText(current == null ? getString(R.string.manage_plan_no_plan)
                                : getString(R.string.manage_plan_current, current));
                        // Stored before checkCurrentPlan so that the offered-plans callback, if it
                        // arrives later, can select it too.
                        mCurrentPlan = current;
                        checkCurrentPlan();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure mCurrentPlan keeps its last value, so an earlier selection is
                        // not cleared.
                        mCurrentPlanText.setText(R.string.manage_plan_load_failed);
                    }
                });
        service.getSubscriptionPlan(SubscriptionInfo.ServicePlan.MONITORING_SERVICE_PLAN, new HubbleRequest(authToken()),
                new Response.Listener<SubscriptionPlanResponse>() {
                    @Override
                    public void onResponse(SubscriptionPlanResponse response) {
                        SubscriptionPlanResponse.Subscription[] plans = response.getSubscriptionList();
                        // Cleared first so that calling loadPlans again after a purchase does not
                        // list each plan twice.
                        mPlansGroup.removeAllViews();
                        if (plans != null) {
                            for (SubscriptionPlanResponse.Subscription plan : plans) {
                                // Buttons get no id here; RadioGroup assigns one as each is added,
                                // and check and getCheckedRadioButtonId rely on it.
                                RadioButton choice = new RadioButton(ManagePlanActivity.this);
                                choice.setText(plan.getSubPlanID());
                                mPlansGroup.addView(choice);
                            }
                        }
                        // the plan the user holds, else the first, is chosen until the user picks another
                        if (mPlansGroup.getChildCount() > 0) {
                            mPlansGroup.check(mPlansGroup.getChildAt(0).getId());
                        }
                        checkCurrentPlan();
                        // Blank whenever at least one plan is listed, which also clears any
                        // earlier failure text.
                        mPlansText.setText(mPlansGroup.getChildCount() == 0 ? getString(R.string.manage_plan_none_offered) : "");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The radio group keeps whatever buttons it had, so a failed reload leaves
                        // the previous list usable.
                        mPlansText.setText(R.string.manage_plan_load_failed);
                    }
                });
    }

    /** Checks the plan the user holds when it is listed. */
    private void checkCurrentPlan() {
        // Compares each button's label with mCurrentPlan; with a null current plan nothing matches
        // and the first button stays checked. E.g. a held "plan_b" in the list [plan_a, plan_b]
        // checks the second button.
        for (int i = 0; i < mPlansGroup.getChildCount(); i++) {
            if (((RadioButton) mPlansGroup.getChildAt(i)).getText().toString().equals(mCurrentPlan)) {
                mPlansGroup.check(mPlansGroup.getChildAt(i).getId());
            }
        }
    }

    private String text(int id) {
        // Trimmed text of the EditText with that id, e.g. " Paris " becomes "Paris"; the id must
        // name an EditText in this layout or the cast fails.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void purchase() {
        // With no button checked the id is -1, findViewById returns null, and the purchase stops
        // with the no-plans text.
        RadioButton chosen = (RadioButton) findViewById(mPlansGroup.getCheckedRadioButtonId());
        if (chosen == null) {
            mPurchaseStatusText.setText(R.string.manage_plan_none_offered);
            return;
        }
        SubscriptionService service = SubscriptionService.getInstance(this);
        service.setPaymentMethod(SubscriptionInfo.PaymentGateway.NORVEREX_PAYMENT);
        PaymentCardDetails card = new PaymentCardDetails(text(R.id.card_first_name), text(R.id.card_last_name),
                text(R.id.card_number), text(R.id.card_cvv), text(R.id.card_month), text(R.id.card_year));
        BillingDetails billing = new BillingDetails(text(R.id.billing_address), text(R.id.billing_city),
                text(R.id.billing_state), text(R.id.billing_postal_code), text(R.id.billing_country));
        // Shown before sending; each path below replaces it with success or failure text.
        mPurchaseStatusText.setText(R.string.manage_plan_purchasing);
        try {
            service.purchaseSubscriptionPlan(new PlanDetails(authToken(), chosen.getText().toString()), billing, card,
                    new Response.Listener<UserPlanResponse>() {
                        @Override
                        public void onResponse(UserPlanResponse response) {
                            // Only status 200 counts as bought; any other status shows failure,
                            // but the reloads below run either way.
                            mPurchaseStatusText.setText(response.getStatus() == 200
                                    ? R.string.manage_plan_purchased : R.string.manage_plan_purchase_failed);
                            // the user's plan as the other screens read it, from the server at once
                            startService(new Intent(UserDeviceModelPlanService.INTENT_LOAD_USER_PLAN, null, ManagePlanActivity.this,
                                    UserDeviceModelPlanService.class).putExtra(UserDeviceModelPlanService.EXTRA_LOAD_USER_PLAN_SERVER, true));
                            // Reloads both lists so that the newly held plan is shown and checked.
                            loadPlans();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error changes only the status text; no reload
                            // happens.
                            mPurchaseStatusText.setText(R.string.manage_plan_purchase_failed);
                        }
                    }, false);
        } catch (IllegalAccessException e) {
            // An IllegalAccessException from purchaseSubscriptionPlan ends the attempt with the
            // failure text and no reload.
            mPurchaseStatusText.setText(R.string.manage_plan_purchase_failed);
        }
    }
}
