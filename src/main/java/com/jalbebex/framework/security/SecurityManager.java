/*
 * Hands two requests to the shared Volley request queue from NetworkManager: a raw byte download
 * of any URL, and a fetch of the user's certificates parsed into CertificateDetails. Both methods
 * return once the request is queued, and results reach the caller only through the listeners it
 * passes in. A single header map, created with a JSON Content-Type, is reused by every certificate
 * request this instance builds.
 */
package com.jalbebex.framework.security;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.InputStreamVolleyRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that implements API functionality for user certificate management
 */

public class SecurityManager {

    private Context mContext;
    private NetworkManager mNetworkManager;
    private final Gson mGSON;
    private Map<String, String> mHeaders;

    public SecurityManager(Context context) {
        this.mGSON = new Gson();
        this.mContext = context;
        mNetworkManager = NetworkManager.getInstance(mContext);
        // The map is created once, and the same map object is passed to each GsonRequest built by
        // this manager.
        mHeaders = new ConcurrentHashMap<String, String>();
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");
    }

    /**
     * Download raw byte stream
     * @param url url to be used
     * @param responseListener response
     * @param errorListener error listener
     */
    public void downloadByteStreamData(String url, Response.Listener<byte[]> responseListener, Response.ErrorListener errorListener) {
        // No entries from mHeaders are attached to the byte download; the downloaded bytes go to
        // responseListener.
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url, responseListener, errorListener, null);
        mNetworkManager.getRequestQueue().add(request);
    }

    /**
     * Get the Certificates from the user service
     * @param api_key
     * @param responseListener
     * @param errorListener
     */
    public void getUserCertificates(String api_key, Response.Listener<CertificateDetails>
                                    responseListener, Response.ErrorListener errorListener) {
        String URL = Config.getApiServerUrl();
        // With a null api_key the request goes to the bare server URL from Config. Otherwise the
        // path and key are appended, so key abc gives the server URL followed by
        // /v1/users/certificates.json?api_key=abc, with the key inserted as is and not
        // URL-encoded.
        if(api_key !=null) {
            URL = URL + String.format("/v1/users/certificates.json?api_key=%s", api_key);
        }
        // Drops any Content-Length entry before the map is handed to the request; this class
        // itself only ever puts Content-Type.
        mHeaders.remove("Content-Length");

        GsonRequest<CertificateDetails> gsonRequest = new GsonRequest<>(
                URL, CertificateDetails.class, mHeaders, responseListener, errorListener);

        mNetworkManager.getRequestQueue().add(gsonRequest);
    }
}
