/*
 * Lazily builds one shared instance that wraps two Retrofit clients of ImageTrackerServerApi. One
 * client is rooted at the server URL for queries and deletes, the other at the upload URL for
 * uploads and updates. Both add the app-wide HTTP headers to each request through one interceptor
 * and wait up to 60 seconds to connect and to read. The public methods route each call to the
 * right client and reorder arguments where the interface expects another order. They return the
 * Single unsubscribed, so nothing reaches the network until the caller subscribes.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote;

import base.hubble.meapi.PublicDefines;

import com.google.gson.Gson;
import com.jalbebex.framework.norlera.imagetracker.model.remote.response.ImageServerResponse;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import io.reactivex.Single;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImageTrackerServerRepository {

    /**
     * Singleton slot filled by getInstance and emptied by clearRepoInstance.
     */
    private static ImageTrackerServerRepository mImageTrackerServerRepository;
    private String TAG = ImageTrackerServerRepository.class.getName();
    /**
     * Client on the server URL, used by every read and by deleteImage.
     */
    private ImageTrackerServerApi mImageTrackerApiServerApi;
    /**
     * Client on the upload URL, used only by uploadImage and updateImage.
     */
    private ImageTrackerServerApi mImageTrackerUploadServerApi;
    /**
     * One Gson instance shared by both converters, so both clients parse responses the same way.
     */
    private Gson gson = new Gson();

    private ImageTrackerServerRepository() {

        OkHttpClient.Builder mOkHttpBuilder = new OkHttpClient().newBuilder();
        // The header map is read inside the lambda, so each request gets the headers configured at
        // that moment rather than at construction; a null map sends the request unchanged.
        Interceptor headerInterceptor = chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            Map<String, String> header = AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAppHttpHeader();
            if (null != header) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    // addHeader appends, so a key already present on the request is sent twice
                    // rather than replaced.
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            Request request = requestBuilder.build();
            return chain.proceed(request);
        };
        mOkHttpBuilder.addInterceptor(headerInterceptor);
        mOkHttpBuilder.readTimeout(60, TimeUnit.SECONDS);
        mOkHttpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        // Server and upload URLs are read once here; later changes apply only after
        // clearRepoInstance and a fresh getInstance.
        Retrofit mImageTrackerRepository = new Retrofit.Builder().baseUrl(withSlash(PublicDefines.getServerURL()))
                .client(mOkHttpBuilder.build()).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mImageTrackerApiServerApi = mImageTrackerRepository.create(ImageTrackerServerApi.class);

        // Same builder and Gson as the API client; only the base URL differs. Retrofit needs base
        // URLs that end in "/", and the upload URL is kept without one.
        Retrofit mImageTrackerImageUploadRepository = new Retrofit.Builder().baseUrl(withSlash(PublicDefines.getUploadURL()))
                .client(mOkHttpBuilder.build()).addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mImageTrackerUploadServerApi = mImageTrackerImageUploadRepository.create(ImageTrackerServerApi.class);

    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot build two
     * instances.
     */
    public static synchronized ImageTrackerServerRepository getInstance() {

        if (null == mImageTrackerServerRepository) {
            mImageTrackerServerRepository = new ImageTrackerServerRepository();
        }
        return mImageTrackerServerRepository;
    }

    /**
     * Drops the shared instance, but holders of the old one keep using its clients; the next
     * getInstance builds new ones from the current URLs and configuration.
     */
    public void clearRepoInstance() {
        mImageTrackerServerRepository = null;
    }

    public Single<ImageServerResponse> uploadImage(String userToken, UUID profileId, int trackerId, MultipartBody.Part part,
                                                   MultipartBody.Part params) {
        // The interface takes the ids first, then the token, then the two parts.
        return mImageTrackerUploadServerApi.uploadImage(profileId, trackerId, userToken, part, params);
    }

    public Single<ImageServerResponse> updateImage(String userToken, MultipartBody.Part part, MultipartBody.Part params, MultipartBody.Part previousImageId, MultipartBody.Part trackerId) {
        return mImageTrackerUploadServerApi.updateImage(userToken, part, params, previousImageId, trackerId);
    }

    public Single<ImageServerResponse> getAllTrackerImage(String apiKey) {
        return mImageTrackerApiServerApi.getAllTrackerImage(apiKey);
    }

    /**
     * Page size is fixed at 100; pageNo is passed through as given.
     */
    public Single<ImageServerResponse> getSpecificTrackerImage(String apiKey, String trackerName, int pageNo) {
        return mImageTrackerApiServerApi.getSpecificTrackerImage(apiKey, trackerName, pageNo, 100);
    }

    public Single<ImageServerResponse> getImageByProfileEpochId(String userToken, String profileEpochId, String trackerTypes, String trackerIds) {
        // The profile epoch id moves to the first argument, where it fills the profile_id path
        // segment.
        return mImageTrackerApiServerApi.getImageByProfileEpochId(profileEpochId, userToken, trackerTypes, trackerIds);
    }

    public Single<ImageServerResponse> getImageByImageId(String userToken, String trackerType, UUID[] imageIds) {
        return mImageTrackerApiServerApi.getImageByImageId(userToken, trackerType, imageIds);
    }

    public Single<ImageServerResponse> getAllFeedingTrackerImage(String userToken, String feedingTrackerType) {
        return mImageTrackerApiServerApi.getAllFeedingTrackerImage(userToken, feedingTrackerType);
    }

    public Single<ImageServerResponse> getAllNappyTrackerImage(String userToken, String nappyTrackerType) {
        return mImageTrackerApiServerApi.getAllNappyTrackerImage(userToken, nappyTrackerType);
    }

    public Single<ImageServerResponse> getAllSleepTrackerImage(String userToken, String sleepTrackerType) {
        return mImageTrackerApiServerApi.getAllSleepTrackerImage(userToken, sleepTrackerType);
    }

    public Single<ImageServerResponse> getAllPumpingTrackerImage(String userToken, String pumpingTrackerType) {
        return mImageTrackerApiServerApi.getAllPumpingTrackerImage(userToken, pumpingTrackerType);
    }

    public Single<ImageServerResponse> getAllGrowthTrackerImage(String userToken, String growthTrackerType) {
        return mImageTrackerApiServerApi.getAllGrowthTrackerImage(userToken, growthTrackerType);
    }

    /**
     * The UUID named trackerId is sent as the image_id query parameter.
     */
    public Single<ResponseBody> deleteImage(String userToken, UUID trackerId) {
        return mImageTrackerApiServerApi.deleteImage(userToken, trackerId);
    }

    /**
     * Appends a trailing slash only when it is missing: "api/v1" becomes "api/v1/" and "api/v1/"
     * is kept. A null url throws NullPointerException.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
