package com.garvinix.parser;

import android.os.AsyncTask;

import com.garvinix.ContentSharedPrefHelper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the URL given as the first argument on a background thread with OkHttp and stores the
 * response body in ContentSharedPrefHelper under that URL. Back on the main thread it calls the
 * listener's onTaskCompleted or onError. The listener must be set with addOnTaskCompleteListener
 * before the task finishes, since onPostExecute calls it without a null check.
 */
public class Parser extends AsyncTask<String, Void, Integer> {
    private final int SUCCESS = 0;
    private final int FAILURE = 1;

    @Override
    public Integer doInBackground(String... params) {
        OkHttpClient httpClient = new OkHttpClient();

        Request request = new Request.Builder().url(params[0]).build();

        try {

            Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful()) {

                ContentSharedPrefHelper.getInstance().putString(params[0], response.body().string());
                return SUCCESS;
            }
        } catch (IOException e) {

            // On a network error the stored value for this URL is set to null.
            ContentSharedPrefHelper.getInstance().putString(params[0], null);
            e.printStackTrace();
            return FAILURE;
        }
        // A non-2xx response lands here and leaves any earlier stored value for the URL untouched.
        return FAILURE;


    }

    private OnTaskCompleted listener;

    public void addOnTaskCompleteListener(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    public void onPostExecute(Integer aVoid) {
        // Only SUCCESS reaches onTaskCompleted; every other code goes to onError.
        if (aVoid==SUCCESS){

            listener.onTaskCompleted();
        }else {
            listener.onError();
        }
    }

    public interface OnTaskCompleted {

        void onTaskCompleted();
        void onError();

    }
}
