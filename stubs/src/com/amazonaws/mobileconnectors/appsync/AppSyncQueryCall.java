/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.fetcher.ResponseFetcher;

public interface AppSyncQueryCall<T> extends GraphQLCall<T> {
    AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher);
}
