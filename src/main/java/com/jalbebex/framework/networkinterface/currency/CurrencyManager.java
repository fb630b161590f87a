package com.jalbebex.framework.networkinterface.currency;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.currency.pojo.response.CurrencyExchangeDetails;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CurrencyManager {
    private static CurrencyManager mCurrencyManagerInstance = null;
    private final Gson mGSON = new Gson();
    private NetworkManager mNetworkManager;
    private Context mContext;
    private Map<String, String> mHeaders;

    /**
     * Private constructor to avoid multiple object creation, use getInstance() instead
     *
     * @param context A context
     */
    private CurrencyManager(Context context) {
        // The application context is kept because this singleton outlives any Activity passed in.
        mContext = context.getApplicationContext();
        mNetworkManager = NetworkManager.getInstance(mContext);
        mHeaders = new ConcurrentHashMap<>();
        // Configured app headers go in first so the fixed Content-Type below replaces any
        // Content-Type they carry. ConcurrentHashMap rejects null keys and values, so a null entry
        // here throws.
        Map<String, String> headers = AppSDKConfiguration.getInstance(mContext.getApplicationContext()).getAppHttpHeader();
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
    }

    /**
     * Get the instance object of the CurrencyManager
     *
     * @param context Application or Activity context
     * @return instance of CurrencyManager
     */
    public synchronized static CurrencyManager getInstance(Context context) {
        if (mCurrencyManagerInstance == null) {
            mCurrencyManagerInstance = new CurrencyManager(context);
        }
        return mCurrencyManagerInstance;
    }

    /**
     * Method to get  the currency exchange details
     *
     * @param currencyFrom currency from ex: USD
     * @param currencyTo   currency to ex: INR
     * @param response     CurrencyExchangeDetails response
     * @param errorListener Error information
     * @return always false; the result is delivered through the listeners
     */
    public boolean getExchangeCurrencyDetails(String currencyFrom, String currencyTo, Response.Listener<CurrencyExchangeDetails> response, Response.ErrorListener errorListener) {
        // With a null currency no request is queued and neither listener is ever called.
        if (currencyFrom != null && currencyTo != null) {
            String exchangeCurrencyEndPoint = Config.getExchangeCurrencyServerUrl();
            // The endpoint template takes the source currency first, then the target; for example
            // "…/%s/%s" with USD and INR gives "…/USD/INR".
            String url = String.format(exchangeCurrencyEndPoint, currencyFrom, currencyTo);
            GsonRequest<CurrencyExchangeDetails> request = new GsonRequest<>(Request.Method.GET, url, null, CurrencyExchangeDetails.class, mHeaders, response, errorListener);
            mNetworkManager.getRequestQueue().add(request);
        }
        return false;
    }

    /**
     * Method to reset the instance of this class
     */
    public void resetInstance() {
        // The next getInstance() call builds a new manager that reads the configured headers
        // again.
        mCurrencyManagerInstance = null;
    }
}
