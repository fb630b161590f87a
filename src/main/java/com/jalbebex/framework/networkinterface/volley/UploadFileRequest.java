/*
 * PUT whose body is an in-memory byte stream or a whole file read into memory at send time, with
 * answer parsing that tolerates empty bodies; for a HubbleResponse type, headers are attached and
 * an absent status is filled from the HTTP code, so callers can test isSucceed() either way.
 */
package com.jalbebex.framework.networkinterface.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * PUT of a file's bytes to an upload URL (e.g. a pre-signed storage URL). Storage answers with
 * an empty body, so for a HubbleResponse the HTTP status becomes the response status.
 */
public class UploadFileRequest<T> extends GsonRequest<T> {

    private final File mFile;
    /**
     * Each constructor sets one of these and leaves the other null; getBody checks mOutput first.
     */
    private final ByteArrayOutputStream mOutput;

    public UploadFileRequest(String url, Class<T> clazz, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener, File file) {
        super(Method.PUT, url, null, clazz, headers, listener, errorListener);
        mFile = file;
        mOutput = null;
    }

    public UploadFileRequest(String url, Class<T> clazz, Map<String, String> headers,
            Listener<T> listener, ErrorListener errorListener, ByteArrayOutputStream output) {
        super(Method.PUT, url, null, clazz, headers, listener, errorListener);
        mFile = null;
        mOutput = output;
    }

    @Override
    public String getBodyContentType() {
        // mHttpHeaders comes from GsonRequest; the caller's Content-Type header, when present, is
        // used as the body type, otherwise octet-stream.
        String type = mHttpHeaders.get("Content-Type");
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public byte[] getBody() {
        if (mOutput != null) {
            return mOutput.toByteArray();
        }
        if (mFile == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = new FileInputStream(mFile);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 only at end of file, so the loop copies the file in 8192-byte
                // chunks until then.
                while ((n = in.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            HubbleLog.e("IOException reading upload file: " + e.getMessage());
            // Volley hands this to the error listener instead of sending an empty body.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A blank body skips Gson and goes straight to the fallback instance below.
            T value = json.trim().isEmpty() ? null : mGSON.fromJson(json, mResponseClazz);
            if (value == null) {
                // Needs an accessible no-argument constructor on T; otherwise the catch below
                // turns the failure into a ParseError.
                value = mResponseClazz.newInstance();
            }
            if (value instanceof HubbleResponse) {
                HubbleResponse hubbleResponse = (HubbleResponse) value;
                hubbleResponse.header = response.headers;
                // Example: storage answers 200 with an empty body, the new instance has status 0
                // and gets 200; a body carrying status 403 keeps 403.
                if (hubbleResponse.getStatus() == 0) {
                    hubbleResponse.setStatus(response.statusCode);
                }
            }
            return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unsupported charset or malformed JSON reaches the error listener as a ParseError
            // instead of escaping the network thread.
            return Response.error(new ParseError(e));
        } catch (InstantiationException | IllegalAccessException e) {
            return Response.error(new ParseError(e));
        }
    }
}
