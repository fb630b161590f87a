/*
 * Hides the consent endpoint behind two methods. Fetching runs asynchronously through Retrofit's
 * `enqueue` and reports its result into a `LiveData`. Updating returns the service's `Observable`
 * untouched, so the caller chooses the threads and subscribes. The service comes from member
 * injection performed in the constructor.
 */
package com.jalbebex.framework.gdpr.model.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalbebex.framework.gdpr.di.GDPRDaggerComponent;

import io.reactivex.Observable;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RemoteDataManager class exposes the api interface for handling backend
 * communications.
 *
 * This class is used for the abstraction of various backend calls.
 */
public class RemoteDataManager {

    private static final String TAG = RemoteDataManager.class.getSimpleName();

    @Inject
    public GDPRService gdprService;

    private MutableLiveData<Features[]> featureList;

    public RemoteDataManager() {
        // Fills `gdprService`, which both methods below dereference.
        GDPRDaggerComponent.getInstance().getGDPRComponent().inject(this);
    }

    public LiveData<Features[]> getConsentList(String apiKey) {
        // Each call gets its own `LiveData`; `featureList` only keeps a reference to the most
        // recent one.
        final MutableLiveData<Features[]> result = new MutableLiveData<>();
        featureList = result;
        Call<Features[]> call = gdprService.getFeaturesList(apiKey);
        call.enqueue( new Callback<Features[]>() {

            @Override
            public void onResponse(Call<Features[]> call, Response<Features[]> response) {
                // Non-2xx responses also land here, and then `body()` is null, so observers
                // receive null just as they do on failure.
                result.setValue(response.body());
            }

            @Override
            public void onFailure(Call<Features[]> call, Throwable t) {
                // Network and conversion errors also post null, so observers cannot tell a failure
                // from an empty body.
                result.setValue(null);
            }
        });
        // Returned before the request finishes; the value arrives later through one of the
        // callbacks above.
        return result;
    }

    public Observable<ResponseBody> updateConsentList(String apiKey, Features[] dataList) {
        return gdprService.updateConsentList(apiKey, dataList);
    }

}
