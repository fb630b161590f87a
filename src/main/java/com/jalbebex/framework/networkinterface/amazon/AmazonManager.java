/*
 * Fetches an OpenID token from the API server with a blocking Volley call. A lazily created
 * singleton keeps one header map, built from the app configuration plus a JSON content type, and
 * reuses it for every request. getOpenIdTokenSync posts to the token endpoint with the api key in
 * the query string and waits on a RequestFuture, so it holds the calling thread for up to ten
 * seconds.
 */
package com.jalbebex.framework.networkinterface.amazon;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.jalbebex.framework.networkinterface.HttpHeader;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.amazon.pojo.response.OpenIdTokenResponse;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AmazonManager {

    private static final String TAG = "AmazonManager";

    private static AmazonManager mInstance;

    private NetworkManager mNetworkManager;

    private Map<String, String> mHeaders;

    private AmazonManager(Context context) {
        mNetworkManager = NetworkManager.getInstance(context);
        // ConcurrentHashMap rejects null keys and values, so a configured header with a null value
        // makes putAll throw.
        mHeaders = new ConcurrentHashMap<>();

        Map<String, String> lHeaders = AppSDKConfiguration.getInstance(context).getAppHttpHeader();

        if (lHeaders != null) {
            mHeaders.putAll(lHeaders);
        }
        // Written after the configured headers, so it replaces any Content-Type they carried.
        mHeaders.put(HttpHeader.CONTENT_TYPE, HttpHeader.APPLICATION_TYPE_JSON);
    }

    public static synchronized AmazonManager getInstance(Context context) {
        if (null == mInstance) {
            // Only the first caller's context is used; later contexts are ignored.
            mInstance = new AmazonManager(context);
        }
        return mInstance;
    }

    public OpenIdTokenResponse getOpenIdTokenSync(String apiKey, Response.ErrorListener errorListener) {
        OpenIdTokenResponse resp = null;

        String lURL = Config.getApiServerUrl() + "/v1/amazon_sts/appsync/getOpenIdToken.json" +
                String.format(Locale.ENGLISH, "?api_key=%s", apiKey);

        mHeaders.remove(HttpHeader.CONTENT_LENGTH);

        RequestFuture<OpenIdTokenResponse> future = RequestFuture.newFuture();

        mNetworkManager.getRequestQueue().add(new GsonRequest<>(
                Request.Method.POST,
                lURL,
                null,
                OpenIdTokenResponse.class,
                mHeaders,
                future,
                errorListener));

        try {
            // Timeout, interruption or a failed request all leave resp null, so null is the only
            // failure signal the caller sees.
            resp = future.get(10L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // the request failed or timed out; null is returned
        }

        return resp;
    }
}
