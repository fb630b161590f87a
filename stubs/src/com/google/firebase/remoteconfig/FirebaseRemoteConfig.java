/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (the library is not served).
 * Values come, in order, from the last activated fetch and from the defaults loaded from an XML
 * resource (a defaultsMap of entry/key/value, as the real library reads). fetch() GETs a JSON
 * object {"entries": {key: value}} from the app's server setting (string_ServerUrl, the cloud
 * stand-in's /v1/remote_config route); with no server set the fetch fails, as it does offline.
 * One instance per application (a new process, or a test's new application, gets its own).
 * Tasks are real play-services-tasks Tasks.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.jalbebex.SecureConfig;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig instance;

    private final Application app = ActivityThread.currentApplication();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    /**
     * Activated values live only in memory, so each new instance starts from the defaults until a
     * fetch and an activate, whereas Firebase Remote Config keeps activated values on disk across
     * restarts.
     */
    private final Map<String, String> active = new HashMap<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile long lastFetchMillis;
    private volatile boolean fetchedPending;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.app != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(final int resourceId) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Map<String, String> values = readDefaults(resourceId);
                synchronized (FirebaseRemoteConfig.this) {
                    defaults.clear();
                    defaults.putAll(values);
                }
                return null;
            }
        });
    }

    public Task<Void> setConfigSettingsAsync(final FirebaseRemoteConfigSettings configSettings) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() {
                settings = configSettings;
                return null;
            }
        });
    }

    /** Makes the last fetched values the active ones; true when there were new values. */
    public Task<Boolean> activate() {
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (FirebaseRemoteConfig.this) {
                    if (!fetchedPending) {
                        return false;
                    }
                    active.clear();
                    active.putAll(fetched);
                    fetchedPending = false;
                    return true;
                }
            }
        });
    }

    public Task<Void> fetch() {
        return fetch(settings.getMinimumFetchIntervalInSeconds());
    }

    /** Fetches unless the last successful fetch is younger than minimumFetchIntervalInSeconds. */
    public Task<Void> fetch(final long minimumFetchIntervalInSeconds) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The interval counts from this instance's last successful fetch, which is held
                // only in memory, so a new instance fetches at once. Firebase Remote Config stores
                // its fetch metadata, so throttling survives a restart. Example: with the default
                // 43200 seconds, a second fetch within 12 hours returns here without any request.
                if (lastFetchMillis != 0
                        && System.currentTimeMillis() - lastFetchMillis < minimumFetchIntervalInSeconds * 1000L) {
                    return null;
                }
                String server = SecureConfig.getInstance(app).getString("string_ServerUrl", null);
                if (server == null) {
                    throw new IOException("remote config fetch failed: no server");
                }
                Map<String, String> values = download(server + "/v1/remote_config");
                synchronized (FirebaseRemoteConfig.this) {
                    fetched.clear();
                    fetched.putAll(values);
                    fetchedPending = true;
                }
                lastFetchMillis = System.currentTimeMillis();
                return null;
            }
        });
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        if (defaults.containsKey(key)) {
            return defaults.get(key);
        }
        return DEFAULT_VALUE_FOR_STRING;
    }

    public long getLong(String key) {
        String value = getString(key);
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    private static Map<String, String> readDefaults(int resourceId) throws Exception {
        Map<String, String> values = new HashMap<>();
        Application app = ActivityThread.currentApplication();
        XmlResourceParser parser = app.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } finally {
            parser.close();
        }
        return values;
    }

    private static Map<String, String> download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject entries = new JSONObject(out.toString("UTF-8")).optJSONObject("entries");
            Map<String, String> values = new HashMap<>();
            if (entries != null) {
                for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, entries.getString(key));
                }
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
