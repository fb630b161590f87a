package com.jalbebex.framework.service.p2p;

import android.os.AsyncTask;

/**
 * Runs a {@link Runnable} in the background on the shared thread pool executor.
 */
public class AsyncPackage {
    public static AsyncTask<Void, Void, Void> doInBackground(final Runnable runnable) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        };
        // Runs on the shared pool instead of the default serial executor, so a long runnable does
        // not hold up other AsyncTasks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return asyncTask;
    }
}
