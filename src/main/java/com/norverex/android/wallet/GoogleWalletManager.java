/*
 * Wraps the Google Play Services Wallet API for a two-step checkout. First it builds a buy-button
 * fragment that asks for a masked wallet. Once the user has picked a payment method, it requests
 * the full wallet and builds a confirmation fragment. One GoogleApiClient is built in the
 * constructor with this object as its connection listener, and onStart must connect it before
 * handlePurchaseResult calls loadFullWallet. Purchase and subscription fragments tag their
 * masked-wallet requests with REQUEST_CODE_WALLET_BUY or REQUEST_CODE_WALLET_SUBSCRIBE, and
 * handlePurchaseResult branches on those codes. The full wallet then comes back under
 * REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET to handleConfirmationResult.
 */
package com.norverex.android.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.norverex.android.util.NorverexLog;

import java.util.ArrayList;

/**
 * Demonstrates how to use the Wallet API to fetch masked wallet and full wallet.
 */
public class GoogleWalletManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Account passed both to the API client and to the init params of all three fragments, so the
     * client and every fragment act for the same Wallet account.
     */
    public static final String ACCOUNT_NAME = "wallet.user@mail.example";

    /**
     * Used to identify the request for a masked wallet.
     */
    public static final int REQUEST_CODE_WALLET_CONFIRMATION = 6334;

    /**
     * Used to identify the request for a full wallet.
     */
    public static final int REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET = 6335;

    /**
     * Request codes tagged onto the buy and subscription masked-wallet requests;
     * handlePurchaseResult uses them to choose between a cart-based and a transaction-id-only full
     * wallet request.
     */
    public static final int REQUEST_CODE_WALLET_BUY = 66036;
    public static final int REQUEST_CODE_WALLET_SUBSCRIBE = 131572;

    /**
     * This client is used to connect to Google Play Services.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Wallet environment the client and fragments run against (sandbox).
     */
    public static final int WALLET_ENVIRONMENT =
            WalletConstants.ENVIRONMENT_SANDBOX;

    /**
     * Merchant name sent in both masked wallet requests built below.
     */
    public static final String MERCHANT_NAME = "Sample Fries";

    /**
     * Currency for every request, cart and line item built in this class.
     */
    public static final String CURRENCY_CODE_USD = "USD";

    /**
     * Description given to the tax line item in the purchase cart.
     */
    public static final String DESCRIPTION_LINE_ITEM_TAX = "Tax";

    public static final String DESCRIPTION_LINE_ITEM_SHIPPING = "Shipping";

    public static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";

    public static final String EXTRA_FULL_WALLET = "EXTRA_FULL_WALLET";

    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";

    /**
     * Builds the client but does not connect it. onStart must run before any result reaches
     * handlePurchaseResult, otherwise loadFullWallet is issued on a client that is not connected.
     * The sandbox environment and light theme set here are repeated in each fragment's options.
     */
    public GoogleWalletManager(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .setAccountName(ACCOUNT_NAME)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(WALLET_ENVIRONMENT)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build())
                .build();
    }

    /**
     * Builds a SELL_BUTTON fragment that shows the details of an already chosen masked wallet, on
     * a blue background, instead of asking for a new one. REQUEST_CODE_WALLET_CONFIRMATION tags
     * any masked wallet request this fragment later makes.
     */
    public SupportWalletFragment getWalletConfirmationFragment(MaskedWallet maskedWallet) {
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setMaskedWalletDetailsBackgroundColor(Color.BLUE);

        // Setup the fragment
        SupportWalletFragment supportWalletFragment = SupportWalletFragment.newInstance(
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WALLET_ENVIRONMENT)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.SELL_BUTTON)
                        .build()
        );

        WalletFragmentInitParams walletFragmentInitParams;
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWallet(maskedWallet)
                .setMaskedWalletRequestCode(REQUEST_CODE_WALLET_CONFIRMATION)
                .setAccountName(ACCOUNT_NAME);
        walletFragmentInitParams = startParamsBuilder.build();
        supportWalletFragment.initialize(walletFragmentInitParams);

        return supportWalletFragment;
    }

    /**
     * Builds a BUY_BUTTON fragment that asks Wallet for a masked wallet for a one-off purchase;
     * the result is tagged REQUEST_CODE_WALLET_BUY. The two flags decide whether the user must
     * supply a shipping address and a phone number.
     */
    public SupportWalletFragment getWalletPurchaseFragment(boolean shippingAddressRequired,
                                                           boolean phoneNumberRequired) {
        // Not a billing agreement, and it carries a cart. All prices are fixed decimal strings:
        // the cart total, each line total and the estimated total are set independently, so
        // editing one line does not update the others.
        MaskedWalletRequest maskedWalletRequest = MaskedWalletRequest.newBuilder()
                .setMerchantName(MERCHANT_NAME)
                .setPhoneNumberRequired(phoneNumberRequired)
                .setShippingAddressRequired(shippingAddressRequired)
                .setCurrencyCode(CURRENCY_CODE_USD)
                .setIsBillingAgreement(false)
                .setShouldRetrieveWalletObjects(true)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(CURRENCY_CODE_USD)
                        .setTotalPrice("150.00")
                        .addLineItem(LineItem.newBuilder()
                                .setCurrencyCode(CURRENCY_CODE_USD)
                                .setDescription("sample chili fries")
                                .setQuantity("1")
                                .setUnitPrice("23.45")
                                .setTotalPrice("23.45")
                                .build())
                        .addLineItem(LineItem.newBuilder()
                                .setCurrencyCode(CURRENCY_CODE_USD)
                                .setDescription(DESCRIPTION_LINE_ITEM_TAX)
                                .setRole(LineItem.Role.TAX)
                                .setTotalPrice("7.00")
                                .build())
                        .build())
                .setEstimatedTotalPrice("30.45")
                .build();


        // The buy button is stretched to the full width of its container.
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(1)
                .setBuyButtonWidth(WalletFragmentStyle.Dimension.MATCH_PARENT);

        // Setup the fragment
        SupportWalletFragment supportWalletFragment = SupportWalletFragment.newInstance(
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WALLET_ENVIRONMENT)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.BUY_BUTTON)
                        .build());

        WalletFragmentInitParams walletFragmentInitParams;
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWalletRequest(maskedWalletRequest)
                .setMaskedWalletRequestCode(REQUEST_CODE_WALLET_BUY)
                .setAccountName(ACCOUNT_NAME);
        walletFragmentInitParams = startParamsBuilder.build();
        supportWalletFragment.initialize(walletFragmentInitParams);

        return supportWalletFragment;
    }

    /**
     * Same BUY_BUTTON fragment as the purchase one, but its masked wallet request is flagged as a
     * billing agreement and carries no cart or estimated total. Its result is tagged
     * REQUEST_CODE_WALLET_SUBSCRIBE.
     */
    public SupportWalletFragment getWalletSubscriptionFragment(boolean shippingAddressRequired,
                                                               boolean phoneNumberRequired) {
        MaskedWalletRequest maskedWalletRequest = MaskedWalletRequest.newBuilder()
                .setMerchantName(MERCHANT_NAME)
                .setPhoneNumberRequired(phoneNumberRequired)
                .setShippingAddressRequired(shippingAddressRequired)
                .setCurrencyCode(CURRENCY_CODE_USD)
                .setIsBillingAgreement(true)
                .setShouldRetrieveWalletObjects(true)
                .build();

        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(1)
                .setBuyButtonWidth(WalletFragmentStyle.Dimension.MATCH_PARENT);

        // Setup the fragment
        SupportWalletFragment supportWalletFragment = SupportWalletFragment.newInstance(
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WALLET_ENVIRONMENT)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.BUY_BUTTON)
                        .build());

        WalletFragmentInitParams walletFragmentInitParams;
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWalletRequest(maskedWalletRequest)
                .setMaskedWalletRequestCode(REQUEST_CODE_WALLET_SUBSCRIBE)
                .setAccountName(ACCOUNT_NAME);
        walletFragmentInitParams = startParamsBuilder.build();
        supportWalletFragment.initialize(walletFragmentInitParams);

        return supportWalletFragment;
    }

    /**
     * Handles the result of the full-wallet load started by handlePurchaseResult. Only the pair
     * REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET with RESULT_OK is acted on; any other combination is
     * only logged.
     */
    public void handleConfirmationResult(int requestCode, int resultCode, Intent data) {
        // The error extra falls back to -1 when there is no intent or no extra, so only a positive
        // code reaches handleErrorCode; processing continues after it either way.
        int errorCode = data != null ? data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1) : -1;
        if (errorCode > 0) {
            handleErrorCode(errorCode);
        }

        NorverexLog.d("handleConfirmationResult " + requestCode + " : " + resultCode + " : " + errorCode);

        // user has picked a payment method
        if (requestCode == REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET && resultCode == Activity.RESULT_OK) {
            // Reads the full wallet only when the intent carries it; otherwise the result is
            // dropped without further action.
            if (data.hasExtra(WalletConstants.EXTRA_FULL_WALLET)) {
                FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);

                NorverexLog.d("handleConfirmationResult received full wallet");
            }
        }
    }

    /**
     * Handles the masked-wallet result from the buy or subscription fragment. On RESULT_OK it
     * reads the masked wallet, starts a full-wallet load whose result comes back as
     * REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET, and returns a confirmation fragment for the caller to
     * show. Any other request code, or a result such as RESULT_CANCELED, returns null, so callers
     * must check for null.
     */
    public SupportWalletFragment handlePurchaseResult(int requestCode, int resultCode, Intent data) {
        // Same error check as in handleConfirmationResult; for example, a null intent yields -1,
        // which is logged but not passed to handleErrorCode.
        int errorCode = data != null ? data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1) : -1;
        if (errorCode > 0) {
            handleErrorCode(errorCode);
        }

        NorverexLog.d("handlePurchaseResult " + requestCode + " : " + resultCode + " : " + errorCode);

        // user has picked a payment method, request the full wallet
        if (requestCode == REQUEST_CODE_WALLET_SUBSCRIBE && resultCode == Activity.RESULT_OK) {
            MaskedWallet maskedWallet =
                    data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);

            // For a subscription only the Google transaction id from the masked wallet is sent; no
            // cart is attached.
            FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
                    .setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
                    .build();
            // Requires the client connected by onStart. The full wallet is not returned here; it
            // arrives later as an activity result under the given request code.
            Wallet.Payments.loadFullWallet(
                    mGoogleApiClient, fullWalletRequest, REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET);

            return getWalletConfirmationFragment(maskedWallet);
        }

        // user has picked a payment method, request the full wallet
        if (requestCode == REQUEST_CODE_WALLET_BUY && resultCode == Activity.RESULT_OK) {
            MaskedWallet maskedWallet =
                    data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);

            // The full-wallet cart holds one fixed line whose total, 30.45, equals the cart total
            // and the estimated total given in getWalletPurchaseFragment. None of these strings is
            // derived from the masked wallet.
            ArrayList<LineItem> listItems = new ArrayList<>();
            listItems.add(LineItem.newBuilder()
                    .setCurrencyCode(CURRENCY_CODE_USD)
                    .setDescription("description")
                    .setQuantity("1")
                    .setTotalPrice("30.45")
                    .setUnitPrice("1.23")
                    .build());
            FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
                    .setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
                    .setCart(Cart.newBuilder()
                            .setCurrencyCode(CURRENCY_CODE_USD)
                            .setTotalPrice("30.45")
                            .setLineItems(listItems)
                            .build())
                    .build();

            Wallet.Payments.loadFullWallet(
                    mGoogleApiClient, fullWalletRequest, REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET);

            return getWalletConfirmationFragment(maskedWallet);
        }

        return null;
    }

    /**
     * Callbacks registered in the constructor; their bodies are empty, so connection changes have
     * no effect on this class.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * connect() is asynchronous, so the client may still be connecting when this returns.
     */
    public void onStart() {
        // Connect to Google Play Services
        mGoogleApiClient.connect();
    }

    /**
     * Receives each positive Wallet error code found by the two result handlers; the body is
     * empty.
     */
    public void handleErrorCode(int errorCode) {

    }
}
