/*
 * Builds a multipart/form-data body by hand from string fields and posts it through GsonRequest,
 * which still parses the JSON answer into T; header and body share one boundary constant so they
 * match.
 */
package com.jalbebex.framework.networkinterface.volley;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POST of plain form fields as a multipart/form-data body; the JSON answer is read as in
 * GsonRequest.
 */
public class MultiPartFormPostRequest<T> extends GsonRequest<T> {

    /**
     * Computed once when the class loads, so every request in the process uses this boundary.
     */
    private static final String BOUNDARY = "HubbleFormBoundary" + System.currentTimeMillis();
    private static final String CRLF = "\r\n";

    private final Map<String, String> mParams;

    public MultiPartFormPostRequest(String url, Map<String, String> params, Class<T> clazz,
            Listener<T> listener, ErrorListener errorListener) {
        super(Method.POST, url, null, clazz, listener, errorListener);
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        StringBuilder body = new StringBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                body.append("--").append(BOUNDARY).append(CRLF);
                body.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append('"').append(CRLF).append(CRLF);
                // For {name=Bob} the part is the boundary line, the Content-Disposition line, a
                // blank line and Bob, each ending in CRLF; a null value gives an empty part.
                body.append(entry.getValue() == null ? "" : entry.getValue()).append(CRLF);
            }
        }
        // The closing delimiter ends in two dashes; with null or empty params the body is only
        // this line.
        body.append("--").append(BOUNDARY).append("--").append(CRLF);
        try {
            return body.toString().getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return body.toString().getBytes();
        }
    }
}
