/*
 * Serves the measurement preference endpoints through a lazily created shared instance. Its
 * constructor builds the client the same way as the baby profile repository: an OkHttp interceptor
 * adds the app's configured headers to each request, and Retrofit targets the configured API
 * server URL. Responses, however, decode with this class's own default Gson. Both public calls fix
 * entity_type to user and return the API's Single unchanged, so callers subscribe and choose
 * threads.
 */
package com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MeasurementServerRepository {
    private static MeasurementServerRepository mMeasurementServerRepository = null;
    private MutableLiveData<MeasurementServerData> measurementData;
    private String TAG = MeasurementServerRepository.class.getName();
    private MeasurementServerApi mMeasurementServerApi;
    /**
     * A plain Gson with default settings, unlike the shared JsonRequest Gson used for baby
     * profiles.
     */
    private  Gson gson = new Gson();

    public MeasurementServerRepository()
    {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Adds the app's configured HTTP headers to every request
        builder.addInterceptor(chain -> {
            Request.Builder newBuilder = chain.request().newBuilder();
            // Read per request, so header changes in configuration apply without rebuilding the
            // client; a null map adds no headers.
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
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mMeasurementServerApi = retrofit.create(MeasurementServerApi.class);
    }

    /**
     * Synchronized so two callers arriving before the instance exists cannot build two clients.
     */
    public static synchronized MeasurementServerRepository getInstance()
    {
        if (mMeasurementServerRepository == null)
        {
            mMeasurementServerRepository = new MeasurementServerRepository();
        }
        return mMeasurementServerRepository;
    }

    /**
     * The next getInstance builds a fresh client and so picks up a changed server URL.
     */
    public static void clearRepoInstance()
    {
        mMeasurementServerRepository = null;
    }

    public Single<MeasurementServerData> getMeasurementUserPref(String apiKey) {
         // Always queries the user entity type, and the request runs only when the returned Single
         // is subscribed.
         return mMeasurementServerApi.getMeasurementUserPref(apiKey, "user");
    }

    public Single<MeasurementServerData> addMeasurementUserPref(String apiKey, MeasurementRequest request) {
        return mMeasurementServerApi.addMeasurementUserPref(apiKey, "user", request);
    }
}
