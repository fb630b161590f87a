/*
 * Declares the Retrofit endpoints that list, fetch, create, update and delete baby profiles on the
 * API server. Each call passes the api_key query parameter, and calls on one profile also put its
 * id in the path. The other four calls return RxJava2 Singles, but the single-profile fetch
 * returns a plain Call that the caller must enqueue or execute.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile;

import io.reactivex.Single;

import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BabyProfileServerApi {
    @GET("/v1/baby_tracker/profile?")
    io.reactivex.Single<List<BabyProfileServerData>> getAllBabyProfile(@Query("api_key") String api_key);

    /**
     * Returns a Call rather than a Single, so the repository runs it with a callback instead of
     * subscribing.
     */
    @GET("/v1/baby_tracker/{baby_profile_id}/profile?")
    Call<BabyProfileServerData> getBabyProfile(@Query("api_key") String api_key, @Path("baby_profile_id") UUID profileId);

    @POST("/v1/baby_tracker/profile?")
    io.reactivex.Single<BabyProfileServerData> createBabyProfile(@Query("api_key") String api_key, @Body BabyProfileServerData profile);

    /**
     * Takes the profile id before the api key, the reverse of the fetch call's order.
     */
    @PUT("/v1/baby_tracker/{baby_profile_id}/profile?")
    io.reactivex.Single<BabyProfileServerData> updateBabyProfile(@Path("baby_profile_id")UUID baby_profile_id, @Query("api_key") String api_key, @Body BabyProfileServerData profile);

    @DELETE("/v1/baby_tracker/{baby_profile_id}/profile?")
    io.reactivex.Single<okhttp3.ResponseBody> deleteBabyProfile(@Path("baby_profile_id")UUID baby_profile_id, @Query("api_key") String api_key);
}
