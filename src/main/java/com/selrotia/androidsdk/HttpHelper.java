/*
 * Sends one JSON POST through a Volley queue and reports only success or failure to a Callback.
 * Before sending, resolve swaps a known environment API base for the base URL set with
 * setServerUrl. That base URL is one static field shared by all instances. Each request carries
 * the tracker id header, read from Selrotia when Volley builds the request. It waits up to 10
 * seconds and is not retried, so retrying is left to the caller.
 */
package com.selrotia.androidsdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts stored events to the Selrotia API with the tracker id, through the SDK's Volley queue.
 * A base URL set with setServerUrl (the app's saved server setting) replaces the environment's
 * API host.
 */
public class HttpHelper {

    public interface Callback {
        void onResult(boolean success);
    }

    /**
     * Volatile so a setServerUrl call on one thread is seen by the next resolve on another.
     */
    @Nullable private static volatile String serverUrl;

    private final RequestQueue requestQueue;
    private final Selrotia selrotia;

    public HttpHelper(@NonNull RequestQueue requestQueue, @NonNull Selrotia selrotia) {
        this.requestQueue = requestQueue;
        this.selrotia = selrotia;
    }

    /** Where the API is reached instead of the environment's host; null restores it. */
    public static void setServerUrl(@Nullable String url) {
        serverUrl = url;
    }

    static String resolve(String url) {
        // Read once into a local so a concurrent setServerUrl cannot change it between the null
        // check and the concatenation.
        String server = serverUrl;
        if (server == null) {
            return url;
        }
        for (SelrotiaEnvironment environment : SelrotiaEnvironment.values()) {
            String base = environment.getApiEndpoint();
            // Empty endpoints are skipped because every url starts with an empty string. For an
            // endpoint B, the url B + "events" becomes server + "/v2/events"; a url under no
            // endpoint passes unchanged.
            if (!base.isEmpty() && url.startsWith(base)) {
                return server + "/v2/" + url.substring(base.length());
            }
        }
        return url;
    }

    public void post(@NonNull String url, @NonNull final String body, @NonNull final Callback callback) {
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, resolve(url),
                response -> callback.onResult(true),
                error -> callback.onResult(false)) {
            @Override
            public byte[] getBody() {
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Selrotia-Tracker-Id", selrotia.getTrackerId());
                return headers;
            }
        };
        // 10 s timeout, 0 retries, backoff multiplier 1.0; a timeout reaches the error listener
        // and is reported as a failure.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(request);
    }
}
