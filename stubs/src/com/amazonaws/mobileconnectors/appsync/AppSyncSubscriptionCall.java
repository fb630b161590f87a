/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import javax.annotation.Nonnull;

public interface AppSyncSubscriptionCall<T> {
    void execute(@Nonnull Callback<T> callback);

    void cancel();

    interface Callback<T> {
        void onResponse(@Nonnull Response<T> response);

        void onFailure(@Nonnull ApolloException e);

        void onCompleted();
    }
}
