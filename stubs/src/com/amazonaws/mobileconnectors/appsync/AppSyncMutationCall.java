/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Query;

public interface AppSyncMutationCall<T> extends GraphQLCall<T> {
    AppSyncMutationCall<T> refetchQueries(Query... queries);
}
