/*
 * Gathers the app's subscription, billing, free-trial and currency calls behind one lazily created
 * object. Most methods pass their request and Volley listeners straight to a DeviceManager,
 * CurrencyManager, SubscriptionManager or AccountManager singleton built from the stored Context.
 * Card purchases and billing updates take two steps. First, setPaymentMethod picks a gateway, and
 * for NORVEREX_PAYMENT it also creates mNorverexApi. Then the card and address are exchanged for a
 * payment token, and that token is sent to AccountManager only if the exchange succeeds. Results
 * and errors from both steps reach the caller only through the supplied listeners.
 */
package com.jalbebex.framework.service.subscription;

import android.content.Context;

import base.hubble.subscriptions.UserSubscriptionPlanMigrationInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.R;
import com.jalbebex.framework.networkinterface.currency.CurrencyManager;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.networkinterface.subscription.SubscriptionManager;
import com.jalbebex.framework.networkinterface.user.AccountManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;
import com.jalbebex.framework.service.cloudclient.currency.pojo.response.CurrencyExchangeDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceFreeTrialDetails;
import com.jalbebex.framework.service.cloudclient.subscription.pojo.response.SubscriptionPlanResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.PurchasePlan;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UpdateBillingInfo;
import com.jalbebex.framework.service.cloudclient.user.pojo.request.UpdateSubscription;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.BillingInfoResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserPlanResponse;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserSubscriptionPlanResponse;
import com.norverex.android.NorverexApi;
import com.norverex.android.model.Address;
import com.norverex.android.network.NorverexError;
import com.norverex.android.network.request.CardPaymentRequest;

public class SubscriptionService {

    /**
     * Holds the single instance, so the Context passed to the first getInstance call is the one
     * every later request uses.
     */
    private static SubscriptionService mInstance = null;
    private Context mContext;
    /**
     * Starts as NONE, so purchaseSubscriptionPlan throws until setPaymentMethod has stored a real
     * gateway. This field is shared state, read by both the purchase and the billing-update paths.
     */
    private SubscriptionInfo.PaymentGateway mSelectedPaymentGateway = SubscriptionInfo.PaymentGateway.NONE;
    private NorverexApi mNorverexApi;

    private SubscriptionService(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized so that two first calls racing each other still create one instance. On any
     * later call the context argument is ignored.
     */
    public static synchronized SubscriptionService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SubscriptionService(context);
        }
        return mInstance;
    }

    /**
     * The outcome arrives only on the listeners; this method just hands the request to
     * DeviceManager.
     */
    public void enableFreeTrial(DeviceID deviceID, Response.Listener<DeviceFreeTrialDetails> userResponseListener,
                                Response.ErrorListener errorListener) {
        DeviceManager.getInstance(mContext).enableFreeTrialRequest(deviceID, userResponseListener,
                errorListener);
    }

    /**
     * fromTime and toTime go to CurrencyManager as they are, with no parsing or range check here.
     */
    public void getExchangeCurrencyDetail(String fromTime, String toTime,
                                          Response.Listener<CurrencyExchangeDetails> listener,
                                          Response.ErrorListener errorListener) {
        CurrencyManager.getInstance(mContext).getExchangeCurrencyDetails(fromTime, toTime,
                listener, errorListener);
    }

    public void getFreeTrialDetail(DeviceID deviceID, Response.Listener<DeviceFreeTrialDetails> userResponseListener,
                                   Response.ErrorListener errorListener) {
        DeviceManager.getInstance(mContext).getFreeTrailDetailsRequest(deviceID, userResponseListener,
                errorListener);
    }

    public void getSubscriptionPlan(SubscriptionInfo.ServicePlan servicePlan, HubbleRequest hubbleRequest,
                                    Response.Listener<SubscriptionPlanResponse> listener,
                                    Response.ErrorListener errorListener) throws IllegalArgumentException {
        // ALL and MONITORING_SERVICE_PLAN send the same request. Any other constant throws before
        // a request is sent, and a null servicePlan makes the switch throw NullPointerException.
        switch (servicePlan) {
            case ALL:
            case MONITORING_SERVICE_PLAN:
                SubscriptionManager.getInstance(mContext).getSubscriptionPlanRequest(hubbleRequest,
                        listener, errorListener);
                break;
            default:
                throw new IllegalArgumentException("Invalid Service Plan");
        }
    }

    public void getSubscriptionPlanMigrationInfo(HubbleRequest hubbleRequest,
                                                 Response.Listener<UserSubscriptionPlanMigrationInfo> listener,
                                                 Response.ErrorListener errorListener) throws IllegalArgumentException {
        // No argument is checked here; the request goes straight to AccountManager.
        AccountManager.getInstance(mContext).getPlanMigrationInfo(hubbleRequest, listener,
                errorListener);
    }

    public void getUserBillingInfo(HubbleRequest hubbleRequest, Response.Listener<BillingInfoResponse> listener,
                                   Response.ErrorListener errorListener) {
        AccountManager.getInstance(mContext).getUserBillingInfo(hubbleRequest, listener, errorListener);
    }

    public void getUserSubscriptionPlan(SubscriptionInfo.ServicePlan servicePlan, HubbleRequest hubbleRequest,
                                        Response.Listener<UserSubscriptionPlanResponse> listener,
                                        Response.ErrorListener errorListener) throws IllegalArgumentException {

        // Uses the same plan filtering as getSubscriptionPlan, but the call goes to AccountManager
        // for the user's own subscription instead of SubscriptionManager.
        switch (servicePlan) {
            case ALL:
            case MONITORING_SERVICE_PLAN:
                AccountManager.getInstance(mContext).getUserSubscription(hubbleRequest, listener,
                        errorListener);
                break;
            default:
                throw new IllegalArgumentException("Invalid Service Plan");
        }
    }

    /**
     * A true result means only that a token request was started. The purchase result, or a token
     * failure, comes later on listener or errorListener. A false result means no request was sent
     * and no listener will be called.
     */
    public boolean purchaseSubscriptionPlan(PlanDetails planDetails, BillingDetails billingDetails,
                                            PaymentCardDetails paymentCardDetails,
                                            Response.Listener<UserPlanResponse> listener,
                                            Response.ErrorListener errorListener, boolean paytmMethodType)
            throws IllegalAccessException, IllegalArgumentException {
        // This check comes before any argument is examined, so an unset gateway always shows up as
        // IllegalAccessException.
        if (mSelectedPaymentGateway == SubscriptionInfo.PaymentGateway.NONE) {
            throw new IllegalAccessException("Initialize payment method");
        }
        if (planDetails == null || billingDetails == null || paymentCardDetails == null) {
            new IllegalArgumentException(
                    "Initialize Plan,Billing,Payment Card Details");
        } else {

            switch (mSelectedPaymentGateway) {
                case NORVEREX_PAYMENT: {
                    // mNorverexApi stays null until setPaymentMethod selects NORVEREX_PAYMENT.
                    // Without it the method breaks out and returns false.
                    if (null != mNorverexApi) {
                        // The address is built first because the card request embeds it as its
                        // billing address. Only the first address line is taken from
                        // billingDetails.
                        Address address = new Address.Builder()
                                .setAddress1(billingDetails.getAddress1())
                                .setCity(billingDetails.getCity())
                                .setState(billingDetails.getState())
                                .setPostalCode(billingDetails.getPostalCode())
                                .setCountry(billingDetails.getCountry())
                                .createAddress();
                        CardPaymentRequest paymentRequest = new CardPaymentRequest.Builder()
                                .setFirstName(paymentCardDetails.getFirstName())
                                .setLastName(paymentCardDetails.getLastName())
                                .setNumber(paymentCardDetails.getCardNumber())
                                .setCvv(paymentCardDetails.getCVV())
                                .setExpirationMonth(paymentCardDetails.getMonth())
                                .setExpirationYear(paymentCardDetails.getYear())
                                .setBillingAddress(address)
                                .build();


                        // The token call is asynchronous. This method returns true before either
                        // handler runs, so the purchase reaches AccountManager only after a token
                        // arrives.
                        mNorverexApi.getPaymentToken(paymentRequest, new NorverexApi.TokenResponseHandler() {
                            @Override
                            public void onTokenSuccess(final String s) {

                                // The token s stands in for the card data in the purchase request.
                                // Auth key, plan ID, coupon and currency unit are read from
                                // planDetails when the callback runs, not when the method was
                                // called.
                                PurchasePlan purchasePlan = new PurchasePlan(planDetails.getAuthKey(),
                                        planDetails.getPlanID(), s);
                                purchasePlan.setCoupon(planDetails.getCoupon());
                                purchasePlan.setCurrencyUnit(planDetails.getCurrencyUnit());
                                AccountManager.getInstance(mContext).purchaseUserSubscription(purchasePlan, listener, errorListener);
                            }

                            @Override
                            public void onTokenFailure(NorverexError norverexError) {
                                // The token failure is wrapped in a VolleyError so that callers
                                // handle gateway and server failures through the same
                                // errorListener. AccountManager is not called in this case.
                                VolleyError volleyError = new VolleyError(norverexError.getErrorMessage());
                                errorListener.onErrorResponse(volleyError);
                            }
                        });
                        return true;
                    }
                    // Reached when the gateway was chosen but mNorverexApi is still null; control
                    // falls through to return false.
                    break;
                }
                default:
                    break;
            }

        }
        return false;
    }

    /**
     * Synchronized so that the gateway and mNorverexApi are assigned together. The purchase and
     * update methods read these fields without the lock.
     */
    public synchronized void setPaymentMethod(SubscriptionInfo.PaymentGateway paymentGateway) throws IllegalArgumentException {

        // Each enum constant matches its own payment method type, so this loop always stores the
        // argument itself. A null argument throws NullPointerException at getPaymentMethodType.
        for (SubscriptionInfo.PaymentGateway paymentGateway1 : SubscriptionInfo.PaymentGateway.values()) {
            if (paymentGateway1.getPaymentMethodType() == paymentGateway.getPaymentMethodType()) {
                mSelectedPaymentGateway = paymentGateway;
                break;
            }
        }
        // Because the argument was already stored, this throws exactly when NONE is passed, and by
        // then any earlier selection has been replaced by NONE.
        if (mSelectedPaymentGateway == SubscriptionInfo.PaymentGateway.NONE) {
            throw new IllegalArgumentException("Invalid Payment Method");
        } else {
            switch (mSelectedPaymentGateway) {
                case NORVEREX_PAYMENT:
                    // There is no break here, so NORVEREX_PAYMENT falls into default. This is
                    // harmless because default only breaks. A previously created mNorverexApi is
                    // not cleared when another gateway is chosen.
                    mNorverexApi = NorverexApi.getInstance(mContext, mContext.getResources().getString(R.string.prod_norverex_api));
                default:
                    break;
            }
        }
    }

    /**
     * Follows the same token flow as purchaseSubscriptionPlan but has no gateway check. With NONE
     * selected, the switch reaches default and returns false without calling either listener.
     */
    public boolean updateUserBillingInfo(HubbleRequest hubbleRequest, BillingDetails billingDetails,
                                         PaymentCardDetails paymentCardDetails,
                                         Response.Listener<HubbleResponse> listener, Response.ErrorListener errorListener) {
        if (billingDetails == null || paymentCardDetails == null) {
            new IllegalArgumentException("Initialize Plan,Billing,Payment Card Details");
        } else {

            switch (mSelectedPaymentGateway) {
                case NORVEREX_PAYMENT: {
                    if (null != mNorverexApi) {
                        Address address = new Address.Builder()
                                .setAddress1(billingDetails.getAddress1())
                                .setCity(billingDetails.getCity())
                                .setState(billingDetails.getState())
                                .setPostalCode(billingDetails.getPostalCode())
                                .setCountry(billingDetails.getCountry())
                                .createAddress();
                        CardPaymentRequest paymentRequest = new CardPaymentRequest.Builder()
                                .setFirstName(paymentCardDetails.getFirstName())
                                .setLastName(paymentCardDetails.getLastName())
                                .setNumber(paymentCardDetails.getCardNumber())
                                .setCvv(paymentCardDetails.getCVV())
                                .setExpirationMonth(paymentCardDetails.getMonth())
                                .setExpirationYear(paymentCardDetails.getYear())
                                .setBillingAddress(address)
                                .build();


                        mNorverexApi.getPaymentToken(paymentRequest, new NorverexApi.TokenResponseHandler() {
                            @Override
                            public void onTokenSuccess(final String s) {

                                // Only the auth token is read from hubbleRequest; it travels with
                                // the new card token to AccountManager.
                                UpdateBillingInfo updateBillingInfo = new UpdateBillingInfo(hubbleRequest.getAuthToken(), s);
                                AccountManager.getInstance(mContext).updateUserBillingInfo(updateBillingInfo, listener, errorListener);
                            }

                            @Override
                            public void onTokenFailure(NorverexError norverexError) {
                                VolleyError volleyError = new VolleyError(norverexError.getErrorMessage());
                                errorListener.onErrorResponse(volleyError);
                            }
                        });
                        // This is returned before the token callback runs; the update result
                        // arrives later on the listeners.
                        return true;

                    }
                    break;
                }
                default:
                    break;
            }
        }


        return false;
    }

    public void updateUserSubscription(SubscriptionInfo.UpdateSubscriptionType updateSubscriptionType,
                                       UpdateSubscription updateSubscription,
                                       Response.Listener<UserPlanResponse> userPlanResponseListener,
                                       Response.ErrorListener errorListener) throws IllegalArgumentException {

        // Each type maps to one AccountManager call that uses the same request body and listeners.
        // A null type makes the switch throw NullPointerException, and any constant not listed
        // throws IllegalArgumentException.
        switch (updateSubscriptionType) {
            case UPGRADE_PLAN:
                AccountManager.getInstance(mContext).updateUserSubscription(updateSubscription,
                        userPlanResponseListener, errorListener);
                break;
            case CANCEL_PLAN:
                AccountManager.getInstance(mContext).cancelUserSubscription(updateSubscription,
                        userPlanResponseListener, errorListener);
                break;
            case RE_NEW_PLAN:
                AccountManager.getInstance(mContext).renewUserSubscription(updateSubscription,
                        userPlanResponseListener, errorListener);
                break;
            default:
                throw new IllegalArgumentException("Invalid Update Subscription Type");
        }

    }
}
