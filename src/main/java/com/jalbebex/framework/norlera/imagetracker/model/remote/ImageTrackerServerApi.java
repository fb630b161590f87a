/*
 * Declares the Retrofit endpoints for tracker images: fetching by profile and tracker, by image
 * id, by tag type with paging, or by one tracker-specific query key, plus multipart upload and
 * update and a delete. Every call returns an RxJava Single that sends the HTTP request only when
 * subscribed. It then emits the Gson-parsed ImageServerResponse, or the raw body for the delete.
 * The repository instantiates this interface against two base URLs. Each path starts with "/", so
 * Retrofit resolves it from the host root and drops any path in that base URL.
 */
package com.jalbebex.framework.norlera.imagetracker.model.remote;

import com.jalbebex.framework.norlera.imagetracker.model.remote.response.ImageServerResponse;

import io.reactivex.Single;

import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ImageTrackerServerApi {

    /**
     * The profile id fills the path segment, and the three other arguments become query
     * parameters; Retrofit leaves out any of them passed as null.
     */
    @GET("/v6/uploads/{profile_id}/tracker_details?")
    Single<ImageServerResponse> getImageByProfileEpochId(@Path("profile_id") String profileId, @Query("api_key") String userToken,
                                                         @Query("tag_type") String trackerTypes, @Query("tracker_id") String trackerIds);

    /**
     * Retrofit repeats image_id once per array element, so two ids give image_id=a&image_id=b.
     */
    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getImageByImageId(@Query("api_key") String userToken,
                                                  @Query("tag_type") String trackerTypes, @Query("image_id") UUID[] imageIds);

    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getAllTrackerImage(@Query("api_key") String userToken);

    /**
     * Paged variant of the same path; page_no and page_size are ints, so both are always sent.
     */
    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getSpecificTrackerImage(@Query("api_key") String userToken,
                                                        @Query("tag_type") String trackerTypes,
                                                        @Query("page_no") int pageNo,
                                                        @Query("page_size") int pageSize);

    /**
     * This getter and the next four differ only in the query key that carries the tracker type
     * string.
     */
    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getAllFeedingTrackerImage(@Query("api_key") String userToken,
                                                          @Query("hubble_baby_feeding_tracker") String trackerType);

    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getAllPumpingTrackerImage(@Query("api_key") String userToken,
                                                          @Query("hubble_baby_pumping_tracker") String trackerType);
    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getAllSleepTrackerImage(@Query("api_key") String userToken,
                                                        @Query("hubble_baby_sleep_tracker") String trackerType);
    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getAllNappyTrackerImage(@Query("api_key") String userToken,
                                                        @Query("hubble_baby_diaper_tracker") String trackerType);
    @GET("/v6/uploads/user_content?")
    Single<ImageServerResponse> getAllGrowthTrackerImage(@Query("api_key") String userToken,
                                                         @Query("hubble_baby_growth_tracker") String trackerType);

    /**
     * The two parts go out in argument order as separate multipart sections, while the profile and
     * tracker ids fill the path.
     */
    @Multipart
    @POST("/v6/uploads/tracker_image/{profile_id}/{tracker_id}?")
    Single<ImageServerResponse> uploadImage(@Path("profile_id") UUID profileId, @Path("tracker_id") int trackerId,
                                            @Query("api_key") String userToken,
                                            @Part MultipartBody.Part part,
                                            @Part MultipartBody.Part params);

    @Multipart
    @POST("/v6/uploads/updateImage?")
    Single<ImageServerResponse> updateImage(@Query("api_key") String userToken,
                                            @Part MultipartBody.Part part,
                                            @Part MultipartBody.Part params,
                                            @Part MultipartBody.Part previousImageId,
                                            @Part MultipartBody.Part trackerId);

    /**
     * Returns the raw ResponseBody rather than a parsed response, so the caller must read or close
     * it.
     */
    @DELETE("/v6/uploads/user_content?")
    Single<ResponseBody> deleteImage(@Query("api_key") String userToken,
                                     @Query("image_id") UUID imgId);
}
