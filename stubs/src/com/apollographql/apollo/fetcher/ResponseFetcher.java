/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.apollographql.apollo.fetcher;

/** Where a query's answer comes from: the client's cache, the network, or both. */
public interface ResponseFetcher {
}
