/*
 * Volley GET that ignores the body and delivers only the status code to the listener; unlike
 * HttpLocalRequest it keeps Volley's default caching.
 */
package com.jalbebex.framework.networkinterface.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * GET whose result is only the HTTP status code of the answer.
 */
public class HttpStatusRequest extends Request<Integer> {

    private final Map<String, String> mHttpHeaders;
    private final Listener<Integer> mListener;

    public HttpStatusRequest(String url, Map<String, String> headers,
            Listener<Integer> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mHttpHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers mean Volley's defaults.
        return mHttpHeaders == null ? super.getHeaders() : mHttpHeaders;
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        // Volley's network layer sends non-2xx answers to the error listener, so the code seen
        // here is normally a 2xx.
        return Response.success(response.statusCode,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Integer response) {
        // Runs on Volley's delivery thread, the main thread by default.
        mListener.onResponse(response);
    }
}
