package com.jalbebex;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.SecureSharedPrefData;

import java.util.Map;

/**
 * The app's settings holder behind HubbleApplication.AppConfig: typed values kept in one
 * preference file, read back with a default when a key is absent.
 */
public class SecureConfig {
    private static final String PREFS_NAME = "SecureConfig";
    private static SecureConfig sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private SecureConfig(Context context) {
        // Keeps the application context when there is one, so the shared instance holds no
        // activity; the given context is used only when getApplicationContext() returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application context (a new process, or a test's new application, gets its own). */
    public static synchronized SecureConfig getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance, so it stays tied to the current
        // application context.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new SecureConfig(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once, so a following get sees them, and writes
        // to disk in the background.
        mPrefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    /**
     * Copies every value into the encrypted preferences of SecureSharedPrefData and marks the
     * copy as done with HAS_USED_SECURE_ENCRYPTION_PREFS, the flag SystemNotifierReceiver checks.
     */
    public void copySharePreferences() {
        SecureSharedPrefData.getInstance();
        // Each value keeps its stored type (String, Integer, Boolean and so on) and is passed on
        // as it is.
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            SecureSharedPrefData.saveDataToSharedPref(mContext, null, entry.getKey(), entry.getValue());
        }
        // Written after the loop, so the flag is set only once every value was passed on without
        // an exception.
        SecureSharedPrefData.saveDataToSharedPref(mContext, null, "HAS_USED_SECURE_ENCRYPTION_PREFS", Boolean.TRUE);
    }
}
