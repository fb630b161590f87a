/*
 * Sends the app-level Volley requests to the API server: camera credentials, app listing,
 * registration, update and deletion, notification registration and removal, and country lookup. A
 * lazily created singleton owns one header map, seeded from the app configuration plus a JSON
 * content type, and every method passes it to its GsonRequest. Each method builds its URL, clears
 * Content-Length on the shared map, serializes a body with Gson where there is one, and then
 * queues the request; results reach the caller's listeners asynchronously. resetInstance drops the
 * singleton so the next getInstance rebuilds the headers from the current configuration.
 */
package com.jalbebex.framework.networkinterface.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.HttpHeader;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.AppID;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.RegNotification;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.Register;
import com.jalbebex.framework.service.cloudclient.app.pojo.request.UpdateApp;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AllAppDetails;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppDetails;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.AppReqStatusDetails;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.DeviceCredential;
import com.jalbebex.framework.service.cloudclient.currency.pojo.response.CountryDetails;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppManager {

    /**
     * One Gson instance serializes every request body; by default it leaves out null fields.
     */
    private final Gson mGSON = new Gson();

    private static AppManager mInstance;

    private NetworkManager mNetworkManager;

    private Map<String, String> mHeaders;

    private Context mContext;

    private AppManager(Context context) {
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);
        // ConcurrentHashMap rejects null keys and values, so a null configured header value makes
        // putAll throw.
        mHeaders = new ConcurrentHashMap<>();

        Map<String, String> lHeaders = AppSDKConfiguration.getInstance(mContext).getAppHttpHeader();

        if(lHeaders != null) {
            mHeaders.putAll(lHeaders);
        }
        // Set after the configured headers, so JSON replaces any Content-Type they carried.
        mHeaders.put(HttpHeader.CONTENT_TYPE, HttpHeader.APPLICATION_TYPE_JSON);
    }

    public static synchronized AppManager getInstance(Context context){
        if(null == mInstance){
            // The context from the first call is stored and used; later contexts are ignored until
            // resetInstance.
            mInstance = new AppManager(context);
        }
        return mInstance;
    }

    public void getCameraCredential(final HubbleRequest hubbleReq, Response.Listener<DeviceCredential> listener,
                                    Response.ErrorListener errorListener) {
        String lURL = Config.getApiServerUrl() + "/v1/apps/camera_credentials.json" +
                String.format(Locale.ENGLISH, "?api_key=%s", hubbleReq.getAuthToken());

        // registerRequest, updateAppRequest and unRegisterNotificationRequest leave a
        // Content-Length on the shared map, so the bodiless requests remove it first.
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        GsonRequest<DeviceCredential> lJSonRequest = new GsonRequest<>(
                lURL,
                DeviceCredential.class,
                mHeaders,
                listener,
                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void getAllApplication(HubbleRequest hubbleReq, Response.Listener<AllAppDetails> listener,
                               Response.ErrorListener errorListener){
        String lURL = Config.getApiServerUrl() + "/v1/apps.json" +
                String.format(Locale.ENGLISH, "?api_key=%s", hubbleReq.getAuthToken());
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        GsonRequest<AllAppDetails> lJSonRequest = new GsonRequest<>(
                lURL,
                AllAppDetails.class,
                mHeaders,
                listener,
                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void registerRequest(Register register, Response.Listener<AppDetails> listener,
                                Response.ErrorListener errorListener){
        // The token is read into the URL before the next step clears it, so it travels only in the
        // query string and not in the JSON body.
        String lURL = Config.getApiServerUrl() + "/v1/apps/register.json" + "?api_key=" + register.getAuthToken();
        String lBody = null;
        try {
            // Mutates the caller's Register object: its token is null after this call returns.
            register.setAuthToken(null);
            lBody = mGSON.toJson(register);
        } catch (Exception e) {
            // On a serialization failure lBody stays null, and the POST is queued with no body and
            // no Content-Length.
            HubbleLog.e(e.getMessage());
        }
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        // Example: the body {"id":"é"} is 10 characters but 11 bytes, because é encodes to two
        // bytes, so the header value is "11".
        if(lBody != null) {
            // Length counts the UTF-8 bytes of the JSON body.
            mHeaders.put(HttpHeader.CONTENT_LENGTH, lBody.getBytes(Charset.forName("UTF-8")).length+"");
        }
        GsonRequest<AppDetails> lJSonRequest = new GsonRequest<>(
                Request.Method.POST, lURL,
                lBody,
                AppDetails.class,
                mHeaders,
                listener,
                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void deleteAppRequest(AppID appID, Response.Listener<AppReqStatusDetails> listener,
                                 Response.ErrorListener errorListener){
        // The %d is filled only when appID is non-null; with id 42 and token abc the URL ends
        // /v1/apps/42/unregister.json?api_key=abc. With a null appID the placeholder stays and no
        // api_key is added.
        String lURL = Config.getApiServerUrl() + "/v1/apps/%d/unregister.json";
        if(appID != null) {
            // Locale.US keeps the id in ASCII digits whatever the device locale.
            lURL = String.format(Locale.US, lURL, appID.getID());
            lURL += String.format("?api_key=%s", appID.getAuthToken());
        }
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        GsonRequest<AppReqStatusDetails> lJSonRequest = new GsonRequest<>(
                Request.Method.DELETE,
                lURL, null,
                AppReqStatusDetails.class,
                mHeaders,
                listener,
                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void updateAppRequest(UpdateApp updateApp, Response.Listener<AppDetails> listener,
                                 Response.ErrorListener errorListener){
        // No api_key is added to this URL; the whole UpdateApp object becomes the PUT body.
        String lURL = Config.getApiServerUrl() + "/v1/apps/%d.json";
        if(updateApp != null) {
            lURL = String.format(Locale.US, lURL, updateApp.getID());
        }
        String lBody = null;
        try {
            // Gson turns a null updateApp into the text null, so the body is then four bytes and
            // Content-Length is 4.
            lBody = mGSON.toJson(updateApp);
        } catch (Exception e) {
            HubbleLog.e(e.getMessage());
        }
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        if(lBody != null) {
            mHeaders.put(HttpHeader.CONTENT_LENGTH, lBody.getBytes(Charset.forName("UTF-8")).length+"");
        }

        GsonRequest< AppDetails> lJSonRequest = new GsonRequest<>(
                Request.Method.PUT,
                lURL,
                lBody,
                AppDetails.class,
                mHeaders,
                listener,
                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void registerNotificationRequest(RegNotification regNotification, Response.Listener<AppDetails> listener,
                                            Response.ErrorListener errorListener){
        String lURL = Config.getApiServerUrl() + "/v1/apps/%d/register_notifications.json" + "?api_key=" + regNotification.getAuthToken();
        if(regNotification != null) {
            // The format runs over the whole URL and fills %d with the app id. The query already
            // starts with api_key, so each optional parameter is appended with &. Example: app id
            // 7, token T, registration id r1 and no other fields give
            // /v1/apps/7/register_notifications.json?api_key=T&registration_id=r1&cert_type=1.
            lURL = String.format(Locale.US, lURL, regNotification.getAppId());

            if(regNotification.getNotificationType() != null){
                lURL += "&" + String.format(Locale.US,"notification_type=%s", regNotification.getNotificationType());
            }
            if(regNotification.getAppRegID() != null) {
                lURL += "&" + String.format(Locale.US,"registration_id=%s", regNotification.getAppRegID());
            }
            if(regNotification.getAppUniqueID() != null){
                lURL += "&" + String.format(Locale.US,"app_unique_id=%s", regNotification.getAppUniqueID());
            }

            // cert_type is sent on every non-null request, and defaults to 1 when unset.
            if(regNotification.getCertType() != null) {
                lURL += "&" + String.format(Locale.US,"cert_type=%s", regNotification.getCertType());
            }else{
                lURL += "&" + String.format(Locale.US,"cert_type=%s", "1");
            }
        }

        // All parameters travel in the query, so this POST has no body and no length header.
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);

        GsonRequest<AppDetails> lJSonRequest = new GsonRequest<>(Request.Method.POST,
                lURL,
                null,
                AppDetails.class,
                mHeaders,
                listener,
                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void unRegisterNotificationRequest(AppID appID, Response.Listener<AppDetails> listener,
                                              Response.ErrorListener errorListener) {
        String lURL = Config.getApiServerUrl() + "/v1/apps/%d/unregister_notifications.json";
        if(appID != null) {
            lURL = String.format(Locale.US, lURL, appID.getID());
        }
        String lBody = null;
        try {
            // Unlike the other id-based calls, the AppID is sent as the JSON body and no api_key
            // is put in the URL.
            lBody = mGSON.toJson(appID);
        } catch (Exception e) {
            HubbleLog.e(e.getMessage());
        }
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        if(lBody != null) {
            mHeaders.put(HttpHeader.CONTENT_LENGTH, lBody.getBytes(Charset.forName("UTF-8")).length+"");
        }
        GsonRequest<AppDetails> lJSonRequest = new GsonRequest<>(Request.Method.POST,
                                                                lURL,
                                                                lBody, AppDetails.class,
                                                                mHeaders,
                                                                listener,
                                                                errorListener);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    public void getCountryDetails(Response.Listener<CountryDetails> listener,
                                  Response.ErrorListener errorListener){
        // No api key or id is added; the shared headers are the only extra input.
        String lURL = Config.getApiServerUrl() + "/currency/me";
        mHeaders.remove(HttpHeader.CONTENT_LENGTH);
        GsonRequest<CountryDetails> lJSonRequest = new GsonRequest<>(
                lURL,
                CountryDetails.class,
                mHeaders,
                listener, errorListener);
        // Disabling the cache and clearing any entry makes Volley fetch from the network on each
        // call instead of reusing a stored response.
        lJSonRequest.setShouldCache(false);
        lJSonRequest.setCacheEntry(null);
        mNetworkManager.getRequestQueue().add(lJSonRequest);
    }

    /**
     * Clears the shared singleton; references already held keep working, and the next getInstance
     * builds a new manager with freshly read headers and the new context.
     */
    public void resetInstance(){
        mInstance = null;
    }
}
