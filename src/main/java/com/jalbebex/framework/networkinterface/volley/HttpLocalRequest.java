/*
 * Volley request that GETs a camera URL with optional custom headers and delivers the decoded body
 * string to the listener; caching is off, so each time it is added to the queue it reaches the
 * camera.
 */
package com.jalbebex.framework.networkinterface.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GET to a camera's own HTTP server on the local network; the answer body is handed back as text.
 */
public class HttpLocalRequest extends Request<String> {

    private final Map<String, String> mHttpHeaders;
    private final Listener<String> mListener;

    public HttpLocalRequest(String url, Map<String, String> headers,
            Listener<String> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mHttpHeaders = headers;
        mListener = listener;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default headers, which are empty.
        return mHttpHeaders == null ? super.getHeaders() : mHttpHeaders;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header; Volley's parser assumes ISO-8859-1
            // when none is named.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default instead of failing the
            // request.
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
