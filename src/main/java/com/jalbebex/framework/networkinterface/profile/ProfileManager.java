/*
 * Sends the profile calls of the cloud API through Volley. Except for the image download, each
 * method builds a URL from Config.getApiServerUrl() with the auth token as the api_key query
 * parameter. It then serializes any request object with Gson and adds a GsonRequest or
 * MultiPartRequest to NetworkManager's queue, and results come back only through the caller's
 * listeners. These requests share one header map built in the constructor, so each removes
 * Content-Length first and puts back its own body's length when it has one. resetInstance drops
 * the lazily created singleton.
 */
package com.jalbebex.framework.networkinterface.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.networkinterface.volley.GsonRequest;
import com.jalbebex.framework.networkinterface.volley.MultiPartRequest;
import com.jalbebex.framework.networkinterface.volley.NetworkManager;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.MultiDeleteProfile;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.ProfileID;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.ProfileImage;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.RegisterProfile;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.UpdateProfile;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileDeleteStatus;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileDetails;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileImageStatus;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileUpdateStatus;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.RegisterProfileDetails;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ProfileManager {

    private static ProfileManager mInstance;

    /**
     * Shared by every JSON and multipart request. Each method removes Content-Length before
     * building its request, so a length from an earlier body does not stay in the map.
     */
    private Map<String, String> mHeaders;

    private final Gson mGSON = new Gson();

    private Context mContext;

    private NetworkManager mNetworkManager;

    private ProfileManager(Context context) {
        mContext = context;
        mNetworkManager = NetworkManager.getInstance(context);
        mHeaders = new ConcurrentHashMap<String, String>();
        // Config headers are copied once, at construction. ConcurrentHashMap rejects null keys and
        // values, so a null entry there makes putAll throw. Content-Type is put afterwards and so
        // overrides any Content-Type from the config.
        Map<String, String> mPreSenseServiceHeader = AppSDKConfiguration.getInstance(mContext).getAppHttpHeader();
        if(mPreSenseServiceHeader != null){
            mHeaders.putAll(mPreSenseServiceHeader);
        }
        mHeaders.put("Content-Type", "application/json; charset=UTF-8");

    }


    /**
     * Synchronized lazy singleton; only the first call's context is kept, until resetInstance.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileManager(context);
        }
        return mInstance;
    }

    public  void downloadProfileImage(String url, int maxWidth,
            int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
            Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // Plain Volley image fetch without the shared headers; a maxWidth or maxHeight of 0 puts
        // no limit on that side when decoding.
        ImageRequest request = new ImageRequest(url,
                listener, maxWidth, maxHeight, scaleType, decodeConfig,
                errorListener);
        mNetworkManager.getRequestQueue().add(request);
    }


    /**
     * The next getInstance then builds a new instance and rereads the configured headers; an
     * instance already held by callers keeps working.
     */
    public void resetInstance() {
        mInstance = null;
    }

    public void getProfileDataRequest(String apiKey,
            Response.Listener<ProfileDetails> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        // apiKey goes into the URL unencoded, and a null key becomes the text null.
        url += String.format("/v1/profile?api_key=%s", apiKey);

        mHeaders.remove("Content-Length");

        GsonRequest<ProfileDetails> request = new GsonRequest<ProfileDetails>(url,
                ProfileDetails.class, mHeaders, listener, errorListener);

        mNetworkManager.getRequestQueue().add(request);
    }

    public void updateProfileRequest(UpdateProfile updateProfileDetails,
            Response.Listener<ProfileUpdateStatus> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        // A null argument only skips the path here; the next line dereferences it and throws
        // NullPointerException, so nothing is queued.
        if(updateProfileDetails != null){
            url += String.format("/v1/profile/%s?api_key=%s", updateProfileDetails.getProfileID(), updateProfileDetails.getAuthToken());
        }

        // Cleared after it is placed in the URL so that Gson, which leaves out null fields by
        // default, does not send the id in the body; this changes the caller's object.
        updateProfileDetails.setProfileID(null);

        String responseBody = null;
        try {
            responseBody = mGSON.toJson(updateProfileDetails);
        } catch (Exception e) {
            HubbleLog.e(e.getMessage());
        }

        mHeaders.remove("Content-Length");
        // For example, the body {"name":"é"} is 12 characters but 13 bytes, so the header says 13.
        if(responseBody != null) {
            // Length counts the UTF-8 bytes of the body.
            mHeaders.put("Content-Length", ""+responseBody.getBytes(Charset.forName("UTF-8")).length);
        }

        // If serialization failed, the body is null and no Content-Length is set, but the PUT is
        // still queued.
        GsonRequest<ProfileUpdateStatus> request = new GsonRequest<ProfileUpdateStatus>(Request.Method.PUT, url,
                responseBody, ProfileUpdateStatus.class, mHeaders, listener, errorListener);

        mNetworkManager.getRequestQueue().add(request);
    }

    public void registerProfile(String authToken, RegisterProfile registerprofileDetails,
            Response.Listener<RegisterProfileDetails> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        url += String.format("/v1/profile?api_key=%s", authToken);

        String responseBody = null;
        // The token travels only as api_key in the URL, so it is nulled on the caller's object to
        // keep it out of the JSON body.
        registerprofileDetails.setAuthToken(null);
        try {
            responseBody = mGSON.toJson(registerprofileDetails);
        } catch (Exception e) {
            HubbleLog.e(e.getMessage());
        }

        mHeaders.remove("Content-Length");
        if(responseBody != null) {
            mHeaders.put("Content-Length", "" + responseBody.getBytes(Charset.forName("UTF-8")).length);
        }

        GsonRequest<RegisterProfileDetails> request =
            new GsonRequest<RegisterProfileDetails>(Request.Method.POST, url,
                responseBody, RegisterProfileDetails.class, mHeaders, listener, errorListener);

        mNetworkManager.getRequestQueue().add(request);
    }

    public void deleteProfile(ProfileID profleID,
            Response.Listener<ProfileDeleteStatus> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        if(profleID != null){
            // With a null profleID, the DELETE goes to the bare server URL.
            url += String.format("/v1/profile/%s?api_key=%s", profleID.getProfileID(), profleID.getAuthToken());

        }

        mHeaders.remove("Content-Length");

        GsonRequest<ProfileDeleteStatus> request =
            new GsonRequest<ProfileDeleteStatus>(Request.Method.DELETE, url,
                 null, ProfileDeleteStatus.class, mHeaders, listener, errorListener);
        // 60000 ms timeout, one retry and multiplier 1.0. Volley grows the timeout by the timeout
        // times the multiplier, so the retry waits 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(60), 1, 1.0f));

        mNetworkManager.getRequestQueue().add(request);
    }
    public void deleteProfileImage(ProfileID profleID,
            Response.Listener<ProfileDeleteStatus> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        if(profleID != null){
            url += String.format("/v1/profile/%s/picture?api_key=%s", profleID.getProfileID(), profleID.getAuthToken());

        }

        mHeaders.remove("Content-Length");

        GsonRequest<ProfileDeleteStatus> request =
            new GsonRequest<ProfileDeleteStatus>(Request.Method.DELETE, url,
                    null, ProfileDeleteStatus.class, mHeaders, listener, errorListener);
        // Same 60-second, single-retry policy as deleteProfile.
        request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(60), 1, 1.0f));
        mNetworkManager.getRequestQueue().add(request);
    }
    public void deleteAllProfile(MultiDeleteProfile multiDeleteProfile,
            Response.Listener<ProfileDeleteStatus> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        if(multiDeleteProfile != null){
            url += String.format("/v1/profiles?api_key=%s", multiDeleteProfile.getAuthToken());
        }

        String responseBody = null;
        // The request object goes in the JSON body of this DELETE; the token is nulled here
        // because it is already in the URL.
        multiDeleteProfile.setAuthToken(null);
        try {
            responseBody = mGSON.toJson(multiDeleteProfile);
            new StringBuilder().append("responseBody ").append(responseBody);
        } catch (Exception e) {
            HubbleLog.e(e.getMessage());
        }

        mHeaders.remove("Content-Length");
        if(responseBody != null) {
            mHeaders.put("Content-Length", "" + responseBody.length());
        }

        GsonRequest<ProfileDeleteStatus> request =
            new GsonRequest<ProfileDeleteStatus>(Request.Method.DELETE, url,
                    responseBody, ProfileDeleteStatus.class, mHeaders, listener, errorListener);

        // TimeUnit turns 5000 seconds into 5000000 ms; with two retries and multiplier 2.0 the
        // three attempts wait 5000000, 15000000 and 45000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(5000), 2, 2.0f));
        mNetworkManager.getRequestQueue().add(request);
    }

    public void uploadProfileImage(String imagePath, ProfileImage profleImage,
            Response.Listener<ProfileImageStatus> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        if(profleImage != null){
            url += String.format("/v1/profile/%s/picture?api_key=%s", profleImage.getProfileID(), profleImage.getAuthToken());
        }

        // A missing file makes FilePart throw; no request is queued and the error listener is
        // called.
        File file = new File(imagePath);
        try {
            Part[] parts = new Part[] {
                new StringPart("device_id", "123"),
                    new StringPart("timestamp", "123"),
                new FilePart("file", file)
            };
            MultipartEntity entity = new MultipartEntity(parts);
            entity.setContentType("multipart/form-data");

            mHeaders.remove("Content-Length");
            // The length is the entity's computed size over all three parts, replacing any length
            // left in the shared map.
            mHeaders.put("Content-Length", ""+entity.getContentLength());
            MultiPartRequest<ProfileImageStatus> multipartRequest =
                    new MultiPartRequest<ProfileImageStatus>(url, ProfileImageStatus.class,
                            mHeaders, listener, errorListener, entity);

            // Same 5000-second, two-retry policy as deleteAllProfile.
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(5000), 2, 2.0f));
            mNetworkManager.getRequestQueue().add(multipartRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // With a null errorListener, the failure is only printed.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
        }
    }

    /**
     * Same multipart upload as uploadProfileImage, aimed at the baby_tracker picture path. A
     * missing file or any other failure while building the parts goes to errorListener as a
     * VolleyError, and no request is queued.
     */
    public void uploadTrackerProfileImage(String imagePath, ProfileImage profleImage,
                                   Response.Listener<ProfileImageStatus> listener, Response.ErrorListener errorListener) {
        String url = Config.getApiServerUrl();
        if(profleImage != null){
            url += String.format("/v1/baby_tracker/%s/picture?api_key=%s", profleImage.getProfileID(), profleImage.getAuthToken());
        }

        File file = new File(imagePath);
        try {
            Part[] parts = new Part[] {
                    new StringPart("device_id", "123"),
                    new StringPart("timestamp", "123"),
                    new FilePart("file", file)
            };
            MultipartEntity entity = new MultipartEntity(parts);
            entity.setContentType("multipart/form-data");

            mHeaders.remove("Content-Length");
            mHeaders.put("Content-Length", ""+entity.getContentLength());
            MultiPartRequest<ProfileImageStatus> multipartRequest =
                    new MultiPartRequest<ProfileImageStatus>(url, ProfileImageStatus.class,
                            mHeaders, listener, errorListener, entity);

            multipartRequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(5000), 2, 2.0f));
            mNetworkManager.getRequestQueue().add(multipartRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
        }
    }
}
