package com.jalbebex.framework.networkinterface.volley;

import com.android.internal.http.multipart.MultipartEntity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.jalbebex.framework.common.util.HubbleLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST of a multipart entity (e.g. a profile picture); the JSON answer is read as in GsonRequest.
 */
public class MultiPartRequest<T> extends GsonRequest<T> {

    private final MultipartEntity mEntity;

    public MultiPartRequest(String url, Class<T> clazz, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener, MultipartEntity entity) {
        super(Method.POST, url, null, clazz, headers, listener, errorListener);
        mEntity = entity;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The entity's own type (with its boundary) goes out, not the caller's JSON type.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        headers.remove("Content-Type");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType();
    }

    @Override
    public byte[] getBody() {
        try {
            return mEntity.getContent();
        } catch (IOException e) {
            HubbleLog.e("IOException writing multipart body: " + e.getMessage());
            return null;
        }
    }
}
