package com.norverex.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norverex.android.network.NorverexError;
import com.norverex.android.network.request.CardPaymentRequest;

/**
 * Stand-in for the Norverex card payment SDK (a billing service that is not served): it turns a
 * card into a payment token. It refuses every card, as an unpaid account would, unless a test has
 * called acceptCardsWithToken; nothing is charged and no card data leaves the app.
 */
public class NorverexApi {

    public interface TokenResponseHandler {
        void onTokenSuccess(String token);

        void onTokenFailure(NorverexError norverexError);
    }

    private static NorverexApi instance;
    private static volatile String acceptedToken;

    private final String apiKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NorverexApi(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized NorverexApi getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new NorverexApi(apiKey);
        }
        return instance;
    }

    /** Test hook: cards are tokenized to the given token from now on; null refuses them again. */
    public static void acceptCardsWithToken(String token) {
        acceptedToken = token;
    }

    public void getPaymentToken(final CardPaymentRequest request, final TokenResponseHandler handlerCallback) {
        final String token = acceptedToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || apiKey == null || apiKey.isEmpty()) {
                    handlerCallback.onTokenFailure(new NorverexError("card declined"));
                } else {
                    handlerCallback.onTokenSuccess(token);
                }
            }
        });
    }
}
