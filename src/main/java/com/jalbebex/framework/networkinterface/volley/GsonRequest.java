/*
 * A Volley request that sends an optional UTF-8 JSON body and deserializes the response with Gson
 * into the class given at construction, then hands the result to the listener. The header-carrying
 * constructors copy the caller's map, and getHeaders returns that copy in place of Volley's
 * defaults. parseNetworkResponse runs before deliverResponse; subclasses replace it but reuse
 * mGSON and mResponseClazz.
 */
package com.jalbebex.framework.networkinterface.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @param <T>
 *            The type of Object to be returned by GSON deserialisation.
 */
public class GsonRequest<T> extends Request<T> {

    public static final int DEFAULT_HUBBLE_RETRY_RETRIES = 0;

    /**
     * Used both in the Content-Type header and to encode the body, so the declared and actual
     * charsets match.
     */
    public static final String PROTOCOL_CHARSET = "UTF-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/json; charset=%s", PROTOCOL_CHARSET);

    /** GSON Instance To do JSON deserialisation. */
    public final Gson mGSON = new Gson();

    /** Class to Get Return Type. */
    public final Class<T> mResponseClazz;

    /**
     * Map to sent the header with the Request.
     */
    public final Map<String, String> mHttpHeaders;

    /** Listener instance to be returned after success. */
    public final Listener<T> mListner;

    /**
     * Null for the two GET constructors, which makes getBody return null.
     */
    private String mRequestBody;

    /**
     * A GET without custom headers: mHttpHeaders stays null, so Volley's default headers are used.
     */
    public GsonRequest(String url, Class<T> clazz, Listener<T> listener,
            ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.mResponseClazz = clazz;
        this.mListner = listener;
        this.mHttpHeaders = null;
    }

    public GsonRequest(String url, Class<T> clazz,
            Map<String, String> headers, Listener<T> listener,
            ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.mResponseClazz = clazz;
        // The copy goes into a ConcurrentHashMap, so a null map, key or value throws
        // NullPointerException here. Later changes to the caller's map are not seen.
        this.mHttpHeaders = new ConcurrentHashMap<String, String>();
        this.mHttpHeaders.putAll(headers);
        this.mListner = listener;
    }

    /**
     * The method is a Volley Request.Method constant, and requestBody may be null for no body.
     */
    public GsonRequest(int method, String url, String requestBody,
            Class<T> classvar, Listener<T> listner, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mResponseClazz = classvar;
        this.mListner = listner;
        this.mHttpHeaders = null;
        mRequestBody = requestBody;
    }

    public GsonRequest(int method, final String url, String requestBody,
            Class<T> clazz, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mResponseClazz = clazz;
        this.mHttpHeaders = new ConcurrentHashMap<String, String>();
        this.mHttpHeaders.putAll(headers);
        this.mListner = listener;
        mRequestBody = requestBody;
    }

    @Override
    public void deliverResponse(T response) {
        // Receives the value produced by parseNetworkResponse, which is null when the body was
        // empty.
        mListner.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * If Any resend body of the current request.
     */
    @Override
    public byte[] getBody() {
        try {
            // UTF-8 is required on every Java platform, so the catch below is not expected to run.
            return mRequestBody == null ? null : mRequestBody
                    .getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            HubbleLog.e(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the same internal map on each call, not a copy.
        return mHttpHeaders == null ? super.getHeaders() : mHttpHeaders;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // HubbleResponse subclasses also get the raw header map stored in their header field
            // after deserialization.
            if (HubbleResponse.class.isAssignableFrom(mResponseClazz)) {
                // An empty body makes Gson return null, in which case no headers are attached.
                T value = (T) mGSON.fromJson(json, mResponseClazz);
                if (value != null) {
                    ((HubbleResponse) value).header = response.headers;
                }
                return Response.success(value, HttpHeaderParser
                        .parseCacheHeaders(response));
            }
            // Any other class is deserialized as-is, with no headers attached. Malformed JSON
            // raises JsonSyntaxException and becomes a ParseError.
            return Response.success(mGSON.fromJson(json, mResponseClazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        }

    }
}
