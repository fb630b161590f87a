/*
 * Declares the Retrofit endpoints that read and add preferences at /v1/user_preferences, passing
 * the api_key and an entity_type query parameter. Both return an RxJava2 Single of
 * MeasurementServerData, and the add call also sends a MeasurementRequest body.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MeasurementServerApi {
    @GET("/v1/user_preferences?")
    Single<MeasurementServerData> getMeasurementUserPref(@Query("api_key") String api_key,
                                                         @Query("entity_type") String unit);
    @POST("/v1/user_preferences?")
    Single<MeasurementServerData> addMeasurementUserPref(@Query("api_key") String api_key,
                                                         @Query("entity_type") String unit, @Body MeasurementRequest measurementRequest);
}
