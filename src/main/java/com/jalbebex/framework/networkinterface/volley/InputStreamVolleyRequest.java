package com.jalbebex.framework.networkinterface.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the raw bytes of a URL (files, certificates); the given params, if any, are sent as
 * form parameters.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Listener<byte[]> mListener;
    private final Map<String, String> mParams;

    /** Headers of the last answer, for callers that need e.g. the file name. */
    public Map<String, String> responseHeaders;

    public InputStreamVolleyRequest(int method, String url, Listener<byte[]> listener,
            ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        setShouldCache(false);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
