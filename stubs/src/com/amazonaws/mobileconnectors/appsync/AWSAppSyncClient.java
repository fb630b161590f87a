/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.amazonaws.mobileconnectors.appsync.sigv4.APIKeyAuthProvider;
import com.amazonaws.regions.Regions;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.cache.normalized.ApolloStore;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.fetcher.ResponseFetcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts {"query", "variables"} to serverUrl (with the API key as x-api-key when one is given) and
 * reads {"data", "errors"} back. Answers are kept in a store per server URL, which the cache
 * fetchers read. Subscriptions hear the mutations this process sends to the same server (a
 * subscription field onX follows mutation field x, filtered by its arguments); there is no
 * websocket. Requests are not SigV4-signed.
 */
public class AWSAppSyncClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "appsync-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, ApolloStore> STORES = new ConcurrentHashMap<>();
    private static final List<SubscriptionCall<?, ?, ?>> SUBSCRIPTIONS = new CopyOnWriteArrayList<>();
    private static final Pattern TOP_FIELD = Pattern.compile("\\{\\s*(\\w+)");

    private final String serverUrl;
    private final String apiKey;
    private final ApolloStore store;

    private AWSAppSyncClient(Builder builder) {
        if (builder.serverUrl == null) {
            throw new IllegalArgumentException("No Server URL specified");
        }
        this.serverUrl = builder.serverUrl;
        this.apiKey = builder.apiKey == null ? null : builder.apiKey.getAPIKey();
        this.store = storeFor(serverUrl);
    }

    private static ApolloStore storeFor(String url) {
        ApolloStore s = STORES.get(url);
        if (s == null) {
            s = new ApolloStore(EXECUTOR);
            ApolloStore old = STORES.putIfAbsent(url, s);
            if (old != null) {
                s = old;
            }
        }
        return s;
    }

    public static Builder builder() {
        return new Builder();
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncQueryCall<T> query(Query<D, T, V> query) {
        return new QueryCall<>(query);
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncMutationCall<T> mutate(Mutation<D, T, V> mutation) {
        return new MutationCall<>(mutation);
    }

    public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncSubscriptionCall<T> subscribe(Subscription<D, T, V> subscription) {
        return new SubscriptionCall<>(subscription);
    }

    public ApolloStore getStore() {
        return store;
    }

    /** The answer's raw JSON (data and errors), or an exception when the server could not be asked. */
    private JsonObject post(Operation<?, ?, ?> operation) throws ApolloException {
        JsonObject body = new JsonObject();
        body.addProperty("query", operation.queryDocument());
        body.add("variables", AppSyncJson.variables(operation));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (apiKey != null) {
                connection.setRequestProperty("x-api-key", apiKey);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            // Any status of 300 or more becomes a plain ApolloException carrying the code and body
            // text. Apollo raises ApolloHttpException for any response outside 2xx.
            if (code >= 300) {
                throw new ApolloException("HTTP " + code + " " + text);
            }
            JsonElement answer = JsonParser.parseString(text);
            if (!answer.isJsonObject()) {
                throw new ApolloException("Failed to parse http response");
            }
            return answer.getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new ApolloException("Failed to execute http call", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Maps an answer through the operation's own mapper. */
    @SuppressWarnings("unchecked")
    private static <D extends Operation.Data, T, V extends Operation.Variables> Response<T> toResponse(Operation<D, T, V> operation, JsonObject answer) {
        D data = null;
        JsonElement dataJson = answer.get("data");
        if (dataJson != null && dataJson.isJsonObject()) {
            data = operation.responseFieldMapper().map(new AppSyncJson.Reader(dataJson.getAsJsonObject()));
        }
        List<Error> errors = new ArrayList<>();
        JsonElement errorsJson = answer.get("errors");
        if (errorsJson != null && errorsJson.isJsonArray()) {
            for (JsonElement e : (JsonArray) errorsJson) {
                String message = e.isJsonObject() && e.getAsJsonObject().has("message") ? e.getAsJsonObject().get("message").getAsString() : e.toString();
                // Each error keeps only its message, or the whole error JSON when there is no
                // message, with no locations or custom attributes. Apollo also parses an error's
                // locations and its other fields.
                errors.add(new Error(message, Collections.<Error.Location>emptyList(), Collections.<String, Object>emptyMap()));
            }
        }
        return Response.<T>builder(operation).data(data == null ? null : operation.wrapData(data)).errors(errors).build();
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> cached(Operation<?, ?, ?> operation, Object data) {
        return Response.<T>builder(operation).data((T) data).fromCache(true).build();
    }

    private final class QueryCall<D extends Operation.Data, T, V extends Operation.Variables> implements AppSyncQueryCall<T> {
        private final Query<D, T, V> query;
        private ResponseFetcher fetcher = AppSyncResponseFetchers.CACHE_FIRST;
        private volatile boolean canceled;

        QueryCall(Query<D, T, V> query) {
            this.query = query;
        }

        @Override
        public AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            EXECUTOR.execute(() -> run(callback));
        }

        private void run(Callback<T> callback) {
            String key = ApolloStore.cacheKey(query);
            Object inCache = store.get(key);
            if (fetcher == AppSyncResponseFetchers.CACHE_ONLY) {
                deliver(callback, AWSAppSyncClient.<T>cached(query, inCache));
                return;
            }
            if (inCache != null && (fetcher == AppSyncResponseFetchers.CACHE_FIRST || fetcher == AppSyncResponseFetchers.CACHE_AND_NETWORK)) {
                deliver(callback, AWSAppSyncClient.<T>cached(query, inCache));
                if (fetcher == AppSyncResponseFetchers.CACHE_FIRST) {
                    return;
                }
            }
            try {
                Response<T> response = toResponse(query, post(query));
                if (response.data() != null && !response.hasErrors()) {
                    store.put(key, response.data());
                }
                deliver(callback, response);
            } catch (ApolloException e) {
                if (fetcher == AppSyncResponseFetchers.NETWORK_FIRST && inCache != null) {
                    deliver(callback, AWSAppSyncClient.<T>cached(query, inCache));
                } else if (!canceled && callback != null) {
                    callback.onFailure(e);
                }
            }
        }

        private void deliver(Callback<T> callback, Response<T> response) {
            if (!canceled && callback != null) {
                callback.onResponse(response);
            }
        }

        @Override
        public void cancel() {
            canceled = true;
        }
    }

    private final class MutationCall<D extends Operation.Data, T, V extends Operation.Variables> implements AppSyncMutationCall<T> {
        private final Mutation<D, T, V> mutation;
        private Query[] refetch = new Query[0];
        private volatile boolean canceled;

        MutationCall(Mutation<D, T, V> mutation) {
            this.mutation = mutation;
        }

        @Override
        public AppSyncMutationCall<T> refetchQueries(Query... queries) {
            this.refetch = queries == null ? new Query[0] : queries;
            return this;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            EXECUTOR.execute(() -> {
                JsonObject answer;
                try {
                    answer = post(mutation);
                } catch (ApolloException e) {
                    if (!canceled && callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                Response<T> response = toResponse(mutation, answer);
                if (!response.hasErrors()) {
                    publish(answer);
                    for (Query q : refetch) {
                        refetch(q);
                    }
                }
                if (!canceled && callback != null) {
                    callback.onResponse(response);
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void refetch(Query q) {
            try {
                Response<Object> response = toResponse(q, post(q));
                if (response.data() != null && !response.hasErrors()) {
                    store.put(ApolloStore.cacheKey(q), response.data());
                }
            } catch (ApolloException ignored) {
                // a refetch that fails leaves the cache as it was
            }
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        /** Hands each field of the mutation's answer to the subscriptions on "on" + that field. */
        private void publish(JsonObject answer) {
            JsonElement data = answer.get("data");
            if (data == null || !data.isJsonObject()) {
                return;
            }
            for (Entry<String, JsonElement> field : data.getAsJsonObject().entrySet()) {
                String subscriptionField = "on" + Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1);
                for (SubscriptionCall<?, ?, ?> s : SUBSCRIPTIONS) {
                    if (serverUrl.equals(s.serverUrl()) && s.field.equals(subscriptionField)) {
                        s.deliver(field.getValue());
                    }
                }
            }
        }
    }

    private final class SubscriptionCall<D extends Operation.Data, T, V extends Operation.Variables> implements AppSyncSubscriptionCall<T> {
        private final Subscription<D, T, V> subscription;
        private final String field;
        private volatile Callback<T> callback;

        SubscriptionCall(Subscription<D, T, V> subscription) {
            this.subscription = subscription;
            Matcher m = TOP_FIELD.matcher(subscription.queryDocument());
            this.field = m.find() ? m.group(1) : "";
        }

        String serverUrl() {
            return serverUrl;
        }

        @Override
        public void execute(@javax.annotation.Nonnull Callback<T> callback) {
            this.callback = callback;
            SUBSCRIPTIONS.add(this);
        }

        /** Delivers value when every argument of the subscription equals the same field of value. */
        void deliver(JsonElement value) {
            Callback<T> c = callback;
            if (c == null || value == null || !value.isJsonObject()) {
                return;
            }
            JsonObject object = value.getAsJsonObject();
            for (Entry<String, JsonElement> argument : AppSyncJson.variables(subscription).entrySet()) {
                JsonElement actual = object.get(argument.getKey());
                if (!argument.getValue().isJsonNull() && actual != null && !actual.equals(argument.getValue())) {
                    return;
                }
            }
            JsonObject answer = new JsonObject();
            JsonObject data = new JsonObject();
            data.add(field, object);
            answer.add("data", data);
            c.onResponse(toResponse(subscription, answer));
        }

        @Override
        public void cancel() {
            SUBSCRIPTIONS.remove(this);
            Callback<T> c = callback;
            callback = null;
            if (c != null) {
                c.onCompleted();
            }
        }
    }

    public static class Builder {
        private String serverUrl;
        private APIKeyAuthProvider apiKey;
        /**
         * The credentials provider and region are stored but never read, so setting them changes
         * nothing here. In the AppSync client they select IAM authorization for requests.
         */
        private AWSCredentialsProvider credentialsProvider;
        private Regions region;
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder apiKey(APIKeyAuthProvider apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder credentialsProvider(AWSCredentialsProvider credentialsProvider) {
            this.credentialsProvider = credentialsProvider;
            return this;
        }

        public Builder region(Regions region) {
            this.region = region;
            return this;
        }

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public AWSAppSyncClient build() {
            if (context == null) {
                throw new RuntimeException("A valid Android Context is required.");
            }
            return new AWSAppSyncClient(this);
        }
    }
}
