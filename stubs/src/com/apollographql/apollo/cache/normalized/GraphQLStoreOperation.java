/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.apollographql.apollo.cache.normalized;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** A store read or write run on the client's executor; the callback hears its result. */
public class GraphQLStoreOperation<T> {
    private final Executor executor;
    private final Callable<T> work;

    GraphQLStoreOperation(Executor executor, Callable<T> work) {
        this.executor = executor;
        this.work = work;
    }

    public void enqueue(final Callback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(Throwable t);
    }
}
