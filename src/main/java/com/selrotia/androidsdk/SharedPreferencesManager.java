/*
 * Stores the SDK's user settings as strings in a private SharedPreferences file, reached through
 * the application context. Each getter returns null when its key is absent. Each setter writes
 * through put, where null removes the key, so a value set to null reads back as null. Writes use
 * apply: later reads see the new value at once, while the disk write happens in the background.
 */
package com.selrotia.androidsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The SDK's UserSettings kept in the app's SharedPreferences file "selrotia".
 */
public class SharedPreferencesManager implements UserSettings {

    private static final String PREFS_NAME = "selrotia";
    private static final String KEY_TOKEN = "registered_token";
    private static final String KEY_CUSTOMER_ID = "customer_id";
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_VUID = "vuid";
    private static final String KEY_APPLICATION_ID = "application_id";

    private final SharedPreferences prefs;

    /**
     * The application context keeps no Activity alive, and instances made from any context share
     * the same preferences file.
     */
    private SharedPreferencesManager(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public static UserSettings getUserSettings(@NonNull Context context) {
        // Returns a new wrapper on each call; all of them read and write the same stored values.
        return new SharedPreferencesManager(context);
    }

    private void put(String key, @Nullable String value) {
        if (value == null) {
            // Removing the key instead of storing null leaves the getters' null default as the
            // only absent value.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    @Override public String getRegisteredToken() { return prefs.getString(KEY_TOKEN, null); }

    @Override public void setRegisteredToken(String token) { put(KEY_TOKEN, token); }

    @Override public String getCustomerId() { return prefs.getString(KEY_CUSTOMER_ID, null); }

    @Override public void setCustomerId(String customerId) { put(KEY_CUSTOMER_ID, customerId); }

    @Override public String getAdvertisingId() { return prefs.getString(KEY_ADVERTISING_ID, null); }

    @Override public void setAdvertisingId(String advertisingId) { put(KEY_ADVERTISING_ID, advertisingId); }

    @Override public String getVuid() { return prefs.getString(KEY_VUID, null); }

    @Override public void setVuid(String vuid) { put(KEY_VUID, vuid); }

    @Override public String getApplicationId() { return prefs.getString(KEY_APPLICATION_ID, null); }

    @Override public void setApplicationId(String applicationId) { put(KEY_APPLICATION_ID, applicationId); }
}
