/*
 * Wraps a Retrofit client for the baby profile endpoints and hands it out as a lazily created
 * shared instance. The constructor builds an OkHttp client whose interceptor copies the app's
 * configured headers onto every request, points Retrofit at the configured API server URL, and
 * decodes JSON with the shared JsonRequest Gson. Most methods return the API's Singles directly,
 * so callers choose threads and when to subscribe. The single-profile fetch instead enqueues a
 * Call and publishes the outcome through LiveData. clearRepoInstance drops the shared instance, so
 * the next getInstance call builds a new client that reads the server URL again.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.hubble.meapi.JsonRequest;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BabyProfileServerRepository
{
    /**
     * Created by getInstance on first use and reset to null by clearRepoInstance.
     */
    private static BabyProfileServerRepository mBabyProfileServerRepository = null;
    private String TAG = BabyProfileServerRepository.class.getName();
    private BabyProfileServerApi mBabyProfileServerApi;
    private MutableLiveData<BabyProfileServerData[]> babyProfileList;
    /**
     * Points at the LiveData most recently returned by getBabyProfile and is replaced on every
     * call.
     */
    private MutableLiveData<BabyProfileServerData> babyProfile;

    public BabyProfileServerRepository()
    {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Adds the app's configured HTTP headers to every request
        builder.addInterceptor(chain -> {
            Request.Builder newBuilder = chain.request().newBuilder();
            // Headers are read on each request, not when the client is built, so configuration
            // changes apply to later calls; a null map adds nothing.
            Map<String, String> httpHeaders = AppSDKConfiguration.getInstance(BaseContext.getBaseContext()
            ).getAppHttpHeader();
            if (httpHeaders != null) {
                for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                    newBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(newBuilder.build());
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.getApiServerUrl())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(base.hubble.meapi.JsonRequest.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mBabyProfileServerApi = retrofit.create(BabyProfileServerApi.class);
    }

    /**
     * Synchronized so two callers arriving before the instance exists cannot both construct a
     * client.
     */
    public static synchronized BabyProfileServerRepository getInstance()
    {
        if (mBabyProfileServerRepository == null)
        {
            mBabyProfileServerRepository = new BabyProfileServerRepository();
        }
        return mBabyProfileServerRepository;
    }

    /**
     * Existing references keep the old client; only the next getInstance builds a new one.
     */
    public static void clearRepoInstance()
    {
        mBabyProfileServerRepository = null;
    }

    public Single<List<BabyProfileServerData>> getAllBabyProfile(String apiKey){
        return mBabyProfileServerApi.getAllBabyProfile(apiKey);
    }

    public LiveData<BabyProfileServerData> getBabyProfile(String apiKey, UUID babyProfileId){
        // Each call gets its own LiveData, so an observer sees only the result of its own request.
        final MutableLiveData<BabyProfileServerData> result = new MutableLiveData<BabyProfileServerData>();
        babyProfile = result;

        Call<BabyProfileServerData> call = mBabyProfileServerApi.getBabyProfile(apiKey, babyProfileId);
        call.enqueue(new Callback<BabyProfileServerData>() {
            @Override
            public void onResponse(Call<BabyProfileServerData> call, Response<BabyProfileServerData> response) {
                // Retrofit delivers enqueue callbacks on the Android main thread, which setValue
                // requires; body() is null for a non-2xx reply, so an HTTP error also yields null.
                result.setValue(response.body());
            }

            @Override
            public void onFailure(Call<BabyProfileServerData> call, Throwable t) {
                // A network or conversion failure is reported as null, the same as an HTTP error,
                // so observers cannot tell the two apart.
                result.setValue(null);
            }
        });
        // Returned before the request finishes; the value arrives later through the callback.
        return result;
    }

    public Single<BabyProfileServerData> createBabyProfile(String apiKey, BabyProfileServerData babyProfileRequest){
        return mBabyProfileServerApi.createBabyProfile(apiKey, babyProfileRequest);
    }

    public Single<BabyProfileServerData> updateBabyProfile(String apiKey, UUID profileId, BabyProfileServerData babyProfileUpdateRequest){
        // Reorders the arguments because the interface takes the profile id first.
        return mBabyProfileServerApi.updateBabyProfile(profileId, apiKey, babyProfileUpdateRequest);
    }

    public Single<ResponseBody> deleteBabyProfile(String apiKey, UUID profileId){
        return mBabyProfileServerApi.deleteBabyProfile(profileId, apiKey);
    }
}
