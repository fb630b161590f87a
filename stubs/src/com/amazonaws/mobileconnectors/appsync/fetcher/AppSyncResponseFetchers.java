/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync.fetcher;

import com.apollographql.apollo.fetcher.ResponseFetcher;

public final class AppSyncResponseFetchers {
    /** Answers from the cache only; a miss answers with no data. */
    public static final ResponseFetcher CACHE_ONLY = new Fetcher("CACHE_ONLY");
    /** Asks the server only, and keeps the answer in the cache. */
    public static final ResponseFetcher NETWORK_ONLY = new Fetcher("NETWORK_ONLY");
    /** Answers from the cache when it holds the query, else asks the server. */
    public static final ResponseFetcher CACHE_FIRST = new Fetcher("CACHE_FIRST");
    /** Asks the server; when that fails, answers from the cache if it can. */
    public static final ResponseFetcher NETWORK_FIRST = new Fetcher("NETWORK_FIRST");
    /** Answers from the cache (when it holds the query) and then again from the server. */
    public static final ResponseFetcher CACHE_AND_NETWORK = new Fetcher("CACHE_AND_NETWORK");

    private AppSyncResponseFetchers() {
    }

    /**
     * Holds only a name; each SDK fetcher provides the interceptor that does the fetching.
     */
    private static final class Fetcher implements ResponseFetcher {
        private final String name;

        Fetcher(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
