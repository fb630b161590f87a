/*
 * A Volley request for endpoints whose JSON object body should also carry the response metadata.
 * It merges the headers and status code into the parsed object under "headers" and "http_status",
 * the keys that HeaderHttpResponse and HeaderHttpHubbleResponse read, then lets Gson build
 * mResponseClazz. The constructors pass straight to GsonRequest.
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

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderGsonRequest<T> extends GsonRequest<T> {

    public HeaderGsonRequest(String url, Class<T> clazz, Listener<T> listener,
            ErrorListener errorListener) {
        super(url, clazz, listener, errorListener);
    }

    public HeaderGsonRequest(String url, Class<T> clazz,
            Map<String, String> headers, Listener<T> listener,
            ErrorListener errorListener) {
        super(url, clazz, headers, listener, errorListener);
    }

    public HeaderGsonRequest(int method, String url, String requestBody,
            Class<T> classvar, Listener<T> listner, ErrorListener errorListener) {
        super(method, url, requestBody, classvar, listner, errorListener);
    }

    public HeaderGsonRequest(int method, String url, String requestBody,
            Class<T> clazz, Map<String, String> headers, Listener<T> listener,
            ErrorListener errorListener) {
        super(method, url, requestBody, clazz, headers, listener, errorListener);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A logging failure is caught so the response is still parsed.
            try {
                HubbleLog.d(json);
            } catch (Exception e) {
                HubbleLog.e(e.getMessage());
            }
            JSONObject jsonObject = new JSONObject();
            // An empty body becomes an empty object, so a bodyless response still yields headers
            // and status. A non-empty body that is not a JSON object throws JSONException, which
            // is reported as a ParseError.
            if (json.length() > 0) {
                jsonObject = new JSONObject(json);
            }
            // put overwrites any "headers" or "http_status" key the body already had. For example,
            // {"id":5} with status 201 becomes {"id":5,"headers":{...},"http_status":201}.
            jsonObject.put("headers", new JSONObject(response.headers));
            jsonObject.put("http_status", response.statusCode);
            json = jsonObject.toString();
            HubbleLog.d(json);
            // Unlike GsonRequest, this sets no HubbleResponse header field, so headers reach the
            // object only through the JSON.
            return Response.success(mGSON.fromJson(json, mResponseClazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
