/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.apollographql.apollo.cache.normalized;

import com.amazonaws.mobileconnectors.appsync.AppSyncJson;
import com.apollographql.apollo.api.Operation;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * The client's cache: operation data kept under the operation's cache key (its name and its
 * variables). Not normalized into records as the real one is; a read must use the same variables
 * as the write.
 */
public class ApolloStore {
    private final Map<String, Object> records = new ConcurrentHashMap<>();
    private final Executor executor;

    public ApolloStore(Executor executor) {
        this.executor = executor;
    }

    /**
     * Stores a copy of data as the answer of operation (written by its marshaller, read back by its
     * mapper, as the real cache does), so the caller's later changes to its objects do not reach
     * the cache; the result is the set of keys written.
     */
    public <D extends Operation.Data, T, V extends Operation.Variables> GraphQLStoreOperation<Set<String>> write(
            final Operation<D, T, V> operation, final D operationData) {
        return new GraphQLStoreOperation<>(executor, new Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                String key = cacheKey(operation);
                put(key, operation.wrapData(operation.responseFieldMapper().map(
                        new AppSyncJson.Reader(AppSyncJson.data(operationData)))));
                return Collections.singleton(key);
            }
        });
    }

    public void put(String key, Object data) {
        if (data == null) {
            records.remove(key);
        } else {
            records.put(key, data);
        }
    }

    public Object get(String key) {
        return records.get(key);
    }

    /** As the real cache resolves arguments, a variable set to null and one not set are the same key. */
    public static String cacheKey(Operation<?, ?, ?> operation) {
        com.google.gson.JsonObject variables = com.amazonaws.mobileconnectors.appsync.AppSyncJson.variables(operation);
        variables.entrySet().removeIf(e -> e.getValue().isJsonNull());
        return operation.name().name() + ":" + variables;
    }
}
