/*
 * A Volley request for endpoints whose body is a JSON array. The response headers and status are
 * copied into each element before Gson turns the whole array into mResponseClazz, so that type
 * must be readable from a JSON array. The constructors pass straight to GsonRequest, which
 * supplies mGSON, mResponseClazz and listener delivery; only parsing differs.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayHeaderGsonRequest<T> extends GsonRequest<T> {

    public ArrayHeaderGsonRequest(String url, Class<T> clazz,
            Listener<T> listener, ErrorListener errorListener) {
        super(url, clazz, listener, errorListener);
    }

    public ArrayHeaderGsonRequest(String url, Class<T> clazz,
            Map<String, String> headers, Listener<T> listener,
            ErrorListener errorListener) {
        super(url, clazz, headers, listener, errorListener);
    }

    public ArrayHeaderGsonRequest(int method, String url, String requestBody,
            Class<T> classvar, Listener<T> listner, ErrorListener errorListener) {
        super(method, url, requestBody, classvar, listner, errorListener);
    }

    public ArrayHeaderGsonRequest(int method, String url, String requestBody,
            Class<T> clazz, Map<String, String> headers, Listener<T> listener,
            ErrorListener errorListener) {
        super(method, url, requestBody, clazz, headers, listener, errorListener);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // Any status other than 200 ignores the body and returns a one-element array holding
            // only the headers and the code. Here the code is stored under "status", while the 200
            // path uses "http_status".
            if (response.statusCode != 200) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("headers", new JSONObject(response.headers));
                jsonObject.put("status", response.statusCode);
                jsonArray.put(jsonObject);
                return Response.success(mGSON.fromJson(jsonArray.toString(),
                        mResponseClazz), HttpHeaderParser
                        .parseCacheHeaders(response));
            }
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Logging failures are caught so they do not abort parsing.
            try {
                HubbleLog.d(json);
            } catch (Exception e) {
                HubbleLog.e(e.getMessage());
            }
            JSONArray jsonArray = new JSONArray();
            // The body must be a JSON array of objects. An empty body, a non-array or a non-object
            // element throws JSONException, which is reported as a ParseError.
            JSONArray jsonArray1 = new JSONArray(json);
            // For example, [{"id":1}] with status 200 becomes
            // [{"id":1,"headers":{...},"http_status":200}]. put replaces any key of the same name
            // already in an element, and "[]" stays empty with no headers attached.
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                jsonObject.put("headers", new JSONObject(response.headers));
                jsonObject.put("http_status", response.statusCode);
                jsonArray.put(jsonObject);
            }
            HubbleLog.d(jsonArray.toString());
            return Response.success(mGSON.fromJson(jsonArray.toString(),
                    mResponseClazz), HttpHeaderParser
                    .parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            return Response.error(new ParseError(je));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
