/*
 * Runs a Runnable on AsyncTask's shared thread pool and returns the started task, so callers can
 * cancel it or wait for it; returns null if starting the task throws.
 */
package com.jalbebex.helpers;

import android.os.AsyncTask;
import android.util.Log;

public class AsyncPackage {

    public static AsyncTask<Void, Void, Void> doInBackground(final Runnable runnable) {
        try {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    runnable.run();
                    return null;
                }
            };
            // THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of queuing on
            // AsyncTask's serial default executor.
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception stre) {
            Log.getStackTraceString(stre);
        }
        return null;
    }
}
