/*
 * Retrofit description of the user-consents endpoint. The GET returns a `Call` yielding an array
 * of `Features`; the POST sends such an array as the body and emits the raw response through an
 * `Observable`. Both pass the key as the `api_key` query parameter.
 */
package com.jalbebex.framework.gdpr.model.remote;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * GDPRService interface defines the methods to be consumed via retrofit.
 */
public interface GDPRService {

    @POST("/v6/user_consents?")
    Observable<ResponseBody> updateConsentList(@Query("api_key") String apiKey, @Body Features[] list);

    @GET("/v6/user_consents?")
    Call<Features[]> getFeaturesList(@Query("api_key") String apiKey);

}
